/*
 * Counts retries with a growing delay. Each retry adds one attempt and multiplies the delay by 1
 * plus the factor, so the defaults give 2500, then 5000, then 10000. Once the attempts exceed
 * maxAttempts, the given exception is thrown and caught on the spot and only its stack trace is
 * printed, so retry itself never throws it.
 */
package hu.zaldetra.android;

public class RetryPolicy
  implements Counter
{
  public static final int DEFAULT_DELAY = 2500;
  public static final int DEFAULT_MAX_ATTEMPTS = 1;
  public static final float DEFAULT_FACTOR = 1.0F;
  private int delay;
  private final int maxAttempts;
  private final float backoffFactor;
  private int attempts;

  public RetryPolicy()
  {
    this(DEFAULT_DELAY, DEFAULT_MAX_ATTEMPTS, DEFAULT_FACTOR);
  }

  public RetryPolicy(int delay, int maxAttempts, float backoffFactor)
  {
    this.delay = delay;
    this.maxAttempts = maxAttempts;
    this.backoffFactor = backoffFactor;
  }

  @Override
  public int getCurrentDelay()
  {
    return this.delay;
  }

  @Override
  public int getAttemptCount()
  {
    return this.attempts;
  }

  public float getBackoffFactor() {
    return this.backoffFactor;
  }

  @Override
  public void retry(LimitException error)
  {
    this.attempts += 1;
    this.delay = (int)(this.delay + this.delay * this.backoffFactor);
    if (!hasAttemptsLeft())
      try {
        throw error;
      } catch (LimitException e) {
        e.printStackTrace();
      }
  }

  protected boolean hasAttemptsLeft()
  {
    // With maxAttempts 1, the first retry still has attempts left and the second one does not.
    return this.attempts <= this.maxAttempts;
  }
}
