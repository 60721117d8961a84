package hu.zaldetra.android;

/**
 * Exposes a count and its limit. The listener is given as a LimitException.
 */
public interface Counter
{
  public void setLimitListener(LimitException listener);

  public int getCount();

  public int getLimit();

}//interface Counter
