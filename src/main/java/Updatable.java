/**
 * Lifecycle for something that is started, advanced by ticks, paused, resumed and drawn.
 */
public interface Updatable {
   void start();

   void tick();

   void pause();

   void resume();

   void draw(Painter g);
}
