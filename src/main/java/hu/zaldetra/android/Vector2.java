package hu.zaldetra.android;

/**
 * Holds two floats to create a vector (in 2D space).
 */
public class Vector2
{
  float x = 0;
  float y = 0;

  public Vector2()
  {
  }//Vector2()

  public Vector2(float x, float y)
  {
    this.set(x, y);
  }

  /**
   * Copies both components, so later changes to either vector do not affect the other.
   */
  public Vector2(Vector2 anotherVector)
  {
    this.set(anotherVector.x, anotherVector.y);
  }

  private void set(float x, float y)
  {
    this.x = x;
    this.y = y;
  }//set(float, float)

  public float length()
  {
    return (float)Math.sqrt(this.x * this.x + this.y * this.y);
  }//length()

}//class Vector2
