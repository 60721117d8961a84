/*
 * Checked exception carrying a long limit that only same-package code can set.
 */
package hu.zaldetra.android;

public class LimitException extends Exception
{
  private long limit;

  void setLimit(long limit)
  {
    this.limit = limit;
  }

  public long getLimit()
  {
    return this.limit;
  }
}
