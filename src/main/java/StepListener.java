/**
 * Callback contract whose implementers receive one int value through onStep.
 */
public interface StepListener
{
    void onStep(final int value);
}
