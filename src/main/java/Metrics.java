public interface Metrics extends Screen2 {
   int viewOffset = Screen2.BASE_OFFSET;
}
