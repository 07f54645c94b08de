// Stand-in for the timer of the ad overlay screens 14 and 15. Nothing reaches those screens and
// nothing creates a Clock; the code only names it through null casts.
public interface Clock {
    long elapsed();
}
