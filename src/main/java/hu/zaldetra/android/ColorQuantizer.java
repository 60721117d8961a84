/*
 * Reduces an RGB byte buffer to a 256-colour palette by training 256 colour nodes on sampled
 * pixels. quantize runs the needed order: learn pulls nodes toward samples, unbiasNetwork drops
 * the extra precision bits and numbers each node, buildIndex sorts nodes by green and fills the
 * green lookup table, and buildPalette writes colours back in node-number order. searchIndex
 * relies on the sorted network and index table, so it only works after buildIndex.
 */
package hu.zaldetra.android;

class ColorQuantizer
{
  protected static final int RADIUS_DECAY_DIVISOR = 30, MIN_SAMPLE_FACTOR = 10, ALPHA_BIAS_LIMIT = 256 * 1024, BETA_SHIFT = 18, BIAS_STEP = 64,
      BIAS_LIMIT = 1 << 16, SAMPLE_PERIOD_MIN = 10, ALPHA_ONE = 1 << 10, CUTOFF_SHIFT = 10, ALPHA_SCALE_ONE = 1024, RADIUS_TABLE_SIZE = 32,
      INIT_ALPHA = 1 << (10 + 1), FREQ_LIMIT = 1 << 16, NIBBLE_SHIFT = 16, BYTE_MASK = 255, MIN_PIXEL_COUNT = 1509,
      SAMPLE_PERIOD_BASE = 100, NODE_FIELDS = 4, NET_SIZE = 256, PRIME_A = 499, PRIME_B = 491, PRIME_C = 487, PRIME_D = 503,
      COLOR_COUNT = 1 << 8, CHANNEL_SHIFT = 8, FREQ_STEP = 64, SAMPLE_SHIFT = 6;

  protected int [] [] network; // the network nodes: three colour channels and the colour index

  protected int [] bias = new int [COLOR_COUNT]; // bias on the distance function
  protected int [] freq = new int [COLOR_COUNT]; // bias for frequency based color selection
  /**
   * Filled by buildIndex: for each green value 0..255, the sorted network position where
   * searchIndex starts.
   */
  protected int [] index = new int [COLOR_COUNT]; // lookup table from the green value to network positions

  protected int [] radPower = new int [RADIUS_TABLE_SIZE]; // neighbour learning rates by distance: alpha * (((rad*rad - j*j) * 256) / (rad*rad))

  protected byte [] pixels; // pixel map to sample from

  protected int length, // number of bytes in the pixel map
    samplingFactor, // sampling factor
    decayPeriod; // alpha decay period

  public ColorQuantizer(byte [] pixels, int length, int samplingFactor)
  {
    this.pixels = pixels;
    this.length = length;
    this.samplingFactor = samplingFactor;

    this.network = new int [NET_SIZE] [];
    for (int i = 0; i < NET_SIZE; i++)
    {
      network [i] = new int [NODE_FIELDS];
      int [] p = network [i];
      // Nodes start as an even grey ramp with four extra fractional bits: node i gets i * 16, so
      // node 255 holds 4080, which is 255 << 4.
      p [0] = p [1] = p [2] = (i << 12) / NET_SIZE;
      freq [i] = COLOR_COUNT;
      bias [i] = 0;
    }
  }

  public byte [] buildPalette()
  {
    byte [] palette = new byte [NET_SIZE * 3];
    int [] index = new int [NET_SIZE];
    for (int i = 0; i < NET_SIZE; i++)
      index [network [i] [3]] = i;
    int k = 0;
    for (int i = 0; i < NET_SIZE; i++)
    {
      int j = index [i];
      palette [k++] = (byte) (network [j] [0]);
      palette [k++] = (byte) (network [j] [1]);
      palette [k++] = (byte) (network [j] [2]);
    }
    return palette;
  }

  public void buildIndex()
  {
    int previouscol = 0, startpos = 0;
    for (int i = 0; i < NET_SIZE; i++)
    {
      int[] p = network [i];
      int smallpos = i, smallval = p [1]; // index on g
      // find smallest in i..NET_SIZE-1
      for (int j = i + 1; j < NET_SIZE; j++)
      {
        int[] q = network [j];
        if (q [1] < smallval)
        {
          smallpos = j;
          smallval = q [1]; // index on g
        }
      }
      int[] q = network [smallpos];
      // swap p (i) and q (smallpos) entries
      if (i != smallpos)
      {
        int j;
        j = q [0];
        q [0] = p [0];
        p [0] = j;
        j = q [1];
        q [1] = p [1];
        p [1] = j;
        j = q [2];
        q [2] = p [2];
        p [2] = j;
        j = q [3];
        q [3] = p [3];
        p [3] = j;
      }
      // smallval entry is now in position i
      if (smallval != previouscol)
      {
        // Closes the run of nodes with green previouscol, pointing midway between its start and i,
        // and sends greens with no node to i. Example: greens 5,5,5 at 0..2 then 9 at 3 give
        // index[5] = (0 + 3) >> 1 = 1 and index[6..8] = 3.
        index [previouscol] = (startpos + i) >> 1;
        for (int j = previouscol + 1; j < smallval; j++)
          index [j] = i;
        previouscol = smallval;
        startpos = i;
      }
    }
    // Closes the last run and maps every higher green to the final node; greens must already be in
    // 0..255 from unbiasNetwork to fit the table.
    index [previouscol] = (startpos + NET_SIZE - 1) >> 1;
    for (int j = previouscol + 1; j < COLOR_COUNT; j++)
      index [j] = NET_SIZE - 1;
  }

  // Main Learning Loop
  public void learn()
  {
    int alpha;
    int radius;
    int rad;
    int step;
    int delta;
    int samplepixels;
    byte [] p;
    int pix;
    int lim;

    // Small buffers are read pixel by pixel, with sampling factor 1 here and step 3 below.
    if (length < MIN_PIXEL_COUNT)
      samplingFactor = 1;
    decayPeriod = 30 + ((samplingFactor - 1) / 3);
    p = pixels;
    pix = 0;
    lim = length;
    // One sample per samplingFactor pixels; alpha and radius shrink after every delta samples,
    // about 100 times per run. delta is raised to 1 in the loop so the modulo never divides by
    // zero.
    samplepixels = length / (3 * samplingFactor);
    delta = samplepixels / SAMPLE_PERIOD_BASE;
    alpha = ALPHA_ONE;
    radius = 2048;
    rad = radius >> 6;

    for (int i = 0; i < RADIUS_TABLE_SIZE; i++)
      radPower [i] = alpha * (((rad * rad - i * i) * 256) / (rad * rad));

    // Stride is three bytes times the first listed prime that does not divide length, so
    // successive samples land far apart; pix stays on a triple boundary when length is a multiple
    // of 3.
    if (length < MIN_PIXEL_COUNT)
      step = 3;
    else if ((length % PRIME_A) != 0)
      step = 3 * PRIME_A;
    else if ((length % PRIME_B) != 0)
      step = 3 * PRIME_B;
    else if ((length % PRIME_C) != 0)
      step = 3 * PRIME_C;
    else
      step = 3 * PRIME_D;

    int m = 0;
    while (m < samplepixels)
    {
      // Bytes are read unsigned and shifted left 4 to match the node scale.
      int r = (p[pix + 0] & BYTE_MASK) << 4;
      int g = (p[pix + 1] & BYTE_MASK) << 4;
      int b = (p[pix + 2] & BYTE_MASK) << 4;

      // found best in unbiased distance, and among biased distance
      int j = findWinner(r, g, b);

      alterSingle(alpha, j, r, g, b);
      if (rad != 0)
        alterNeighbours(rad, j, r, g, b); // alter neighbours

      pix += step;
      if (pix >= lim)
        pix -= length;

      m++;

      if (delta == 0)
        delta = 1;
      if (m % delta == 0)
      {
        // Example with decayPeriod 30: alpha 1024 becomes 1024 - 34 = 990, and radius 2048 becomes
        // 2048 - 68 = 1980, so rad = 30. Once rad falls to 1 or below, neighbours are no longer
        // updated.
        alpha -= alpha / decayPeriod;
        radius -= radius / RADIUS_DECAY_DIVISOR;
        rad = radius >> 6;
        if (rad <= 1)
          rad = 0;

        for (int i = 0; i < rad; i++)
          radPower [i] = alpha * (((rad * rad - i * i) * 256) / (rad * rad));
      }
    }
  }

  // Search for the network entry closest to the given colour and return its colour index
  public int searchIndex(int r, int g, int b)
  {
    int bestd;
    int bestidx;
    int j, k;
    int [] t;

    // 1000 exceeds the largest possible distance after unbiasing, 3 * 255 = 765, so the first node
    // examined sets the first best.
    bestd = 1000;
    bestidx = -1;
    j = index [g];
    k = j - 1;

    while (j < NET_SIZE || k >= 0)
    {
      if (j < NET_SIZE)
      {
        t = network [j];
        int dist = t [1] - g;
        // Nodes are sorted by green, so once the green gap alone reaches bestd every further node
        // this way is farther and this direction stops.
        if (dist >= bestd)
          j = NET_SIZE;
        else
        {
          j++;
          if (dist < 0)
            dist = -dist;
          int a = t [0] - r;
          if (a < 0)
            a = -a;
          dist += a;
          if (dist < bestd)
          {
            a = t [2] - b;
            if (a < 0)
              a = -a;
            dist += a;
            if (dist < bestd)
            {
              bestd = dist;
              // Returns the node's colour number, which is its palette slot, not its sorted
              // position.
              bestidx = t [NODE_FIELDS - 1];
            }
          }
        }
      }
      if (k >= 0)
      {
        t = network [k];
        int dist = g - t [1];
        if (dist >= bestd)
          k = -1;
        else
        {
          k--;
          if (dist < 0)
            dist = -dist;
          int a = t [0] - r;
          if (a < 0)
            a = -a;
          dist += a;
          if (dist < bestd)
          {
            a = t [2] - b;
            if (a < 0)
              a = -a;
            dist += a;
            if (dist < bestd)
            {
              bestd = dist;
              bestidx = t [NODE_FIELDS - 1];
            }
          }
        }
      }
    }
    return (bestidx);
  }

  public byte [] quantize()
  {
    learn();
    unbiasNetwork();
    buildIndex();
    return buildPalette();
  }

  public void unbiasNetwork()
  {
    for (int i = 0; i < NET_SIZE; i++)
    {
      // Drops the four fractional bits used in learning, leaving 0..255.
      network [i] [0] >>= 4;
      network [i] [1] >>= 4;
      network [i] [2] >>= 4;
      network [i] [NODE_FIELDS - 1] = i; // record color no
    }
  }

  protected void alterNeighbours(int rad, int i, int r, int g, int b)
  {
    // Neighbours up to rad - 1 positions away on each side are pulled, with weight radPower[m]
    // falling as distance m grows; lo and hi are exclusive bounds clamped to the array.
    int lo = i - rad;
    if (lo < -1)
      lo = -1;
    int hi = i + rad;
    if (hi > NET_SIZE)
      hi = NET_SIZE;

    int j = i + 1;
    int k = i - 1;
    int m = 1;
    while (j < hi || k > lo)
    {
      int a = radPower [m++];

      if (j < hi)
      {
        int[] p = network [j++];
        try
        {
          // Example: alpha 1024, rad 32, m 1 gives a = 1024 * 255 = 261120, moving the node about
          // 99.6% of the way to the sample.
          p [0] -= (a * (p [0] - r)) / ALPHA_BIAS_LIMIT;
          p [1] -= (a * (p [1] - g)) / ALPHA_BIAS_LIMIT;
          p [2] -= (a * (p [2] - b)) / ALPHA_BIAS_LIMIT;
        }
        catch (Exception e)
        {}
      }

      if (k > lo)
      {
        int[] p = network [k--];
        try
        {
          p [0] -= (a * (p [0] - r)) / ALPHA_BIAS_LIMIT;
          p [1] -= (a * (p [1] - g)) / ALPHA_BIAS_LIMIT;
          p [2] -= (a * (p [2] - b)) / ALPHA_BIAS_LIMIT;
        }
        catch (Exception e)
        {}
      }
    }
  }

  protected void alterSingle(int alpha, int i, int r, int g, int b)
  {
    int[] n = network [i]; // alter hit neuron

    // Moves the node alpha/1024 of the way to the sample: alpha 512, n 1600, r 1000 gives 1600 -
    // 300 = 1300. At the start alpha is 1024, so the node lands on the sample.
    n [0] -= (alpha * (n [0] - r)) / ALPHA_SCALE_ONE;
    n [1] -= (alpha * (n [1] - g)) / ALPHA_SCALE_ONE;
    n [2] -= (alpha * (n [2] - b)) / ALPHA_SCALE_ONE;
  }

  protected int findWinner(int r, int g, int b)
  {
    int bestd, bestbiasd, bestpos, bestbiaspos, i, dist;

    // Integer.MAX_VALUE, so the first node always becomes best on both counts.
    bestd = ~(1 << 31);
    bestbiasd = bestd;
    bestpos = -1;
    bestbiaspos = bestpos;

    for (i = 0; i < NET_SIZE; i++)
    {
      int [] n = network [i];
      dist = n [0] - r;
      if (dist < 0)
        dist = -dist;
      int a = n [1] - g;
      if (a < 0)
        a = -a;
      dist += a;
      a = n [2] - b;
      if (a < 0)
        a = -a;
      dist += a;
      if (dist < bestd)
      {
        bestd = dist;
        bestpos = i;
      }
      // Subtracting accumulated bias makes nodes that rarely win more attractive; the returned
      // winner is chosen on this biased distance.
      int biasdist = dist - ((bias [i]) >> 12);
      if (biasdist < bestbiasd)
      {
        bestbiasd = biasdist;
        bestbiaspos = i;
      }

      // Each call moves part of every node's frequency into its bias: freq 1024 gives betafreq 1,
      // so freq becomes 1023 and bias grows by 1024. At the starting freq 256 nothing moves.
      int betafreq = (freq [i] >> CUTOFF_SHIFT);
      freq [i] -= betafreq;
      bias [i] += (betafreq << CUTOFF_SHIFT);
    }
    // The unbiased nearest node gains frequency and loses 65536 bias, 16 distance units after the
    // >> 12, making it less likely to win the next biased search.
    freq [bestpos] += FREQ_STEP;
    bias [bestpos] -= BIAS_LIMIT;
    return (bestbiaspos);
  }
}
