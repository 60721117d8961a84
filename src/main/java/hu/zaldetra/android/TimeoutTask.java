/*
 * Timer task that redraws the owner's frame on each run, but only while its idleSince time is at
 * most four seconds old.
 */
package hu.zaldetra.android;

import java.util.TimerTask;

class TimeoutTask extends TimerTask
{
  private PreviewView owner;

  TimeoutTask(PreviewView owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    boolean redraw = (System.currentTimeMillis() - this.owner.idleSince) <= 4000L;
    if (redraw)
      this.owner.drawFrame();
  }

}
