/**
 * Interface fields are implicitly static final, so every implementer shares this value.
 */
public interface Metrics extends Screen2 {
   // base row step of the menus
   int viewOffset = 16;
}
