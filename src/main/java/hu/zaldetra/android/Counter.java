package hu.zaldetra.android;

/**
 * Exposes a retry delay and the attempts made so far. Each retry is given as a LimitException.
 */
public interface Counter
{
  public void retry(LimitException error);

  public int getCurrentDelay();
  public int getAttemptCount();


}//interface Counter
