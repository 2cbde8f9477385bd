public interface Updatable {
   void start();

   void stop();

   void pause();

   void resume();

   void draw(Painter g);
}
