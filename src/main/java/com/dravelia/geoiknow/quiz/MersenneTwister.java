/*
 * Produces pseudo-random ints with the MT19937 recurrence. A 624-word state is regenerated in bulk
 * whenever index runs past its end, and each drawn word is tempered before it is scaled into [0,
 * n). The state can be deep-cloned or copied through data streams, so a saved generator continues
 * the exact sequence.
 */
package com.dravelia.geoiknow.quiz;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

// Mersenne Twister pseudo random number generator whose state can be
// cloned, serialized and written to / read from a data stream.
public final class MersenneTwister implements Serializable, Cloneable
{
	static final private long serialVersionUID = -644448813L;
	private boolean ready = false;
	/**
	 * Holds {0, matrix constant}; indexing it by the low bit of y replaces a branch in the twist
	 * step.
	 */
	private int[] mag01;
	// index for mt
	private int index;
	private int[] mt;

	private double scale;
	/** Uniformly scaled truncation. fit values into modulus [0 and n-1]. */
	public int nextInt(int n) {
	  if (n<=0)
	  {
	    throw new IllegalArgumentException("n must be > 0");
	  }
	  int result;



	  // For powers of two the top bits are used directly with no retry. Example: n = 4 keeps the
	  // top 2 of the 31 bits, giving 0 to 3.
	  if ((n&-n)==n)  // i.e., n is a power of 2
	  {
	    // index is 624 right after initSeed, so the first call always regenerates the state before
	    // drawing.
	    if (index >= 624)
	    {
	  	  int[] mt = this.mt;
	  	  int[] mag01 = this.mag01;

	  	  int y;
	  	  int kk;
	  	  // The twist is split into three loops so that kk+397 and the wrap back to mt[0] need no
	  	  // modulo.
	  	  for (kk=0; kk < 624 - 397; kk++)
	  	  {
	  	    y = (mt[kk] & 0x80000000) | (mt[kk+1] & 0x7fffffff);
	  	    mt[kk] = mt[kk+397] ^ (y >>> 1) ^ mag01[y & 0x1];
	  	  }
	  	  for ( ; kk< 624 - 1; kk++)
	  	  {
	  	 	y = (mt[kk] & 0x80000000) | (mt[kk+1] & 0x7fffffff);
	  	   	mt[kk] = mt[kk + (397 - 624)] ^ (y >>> 1) ^ mag01[y & 0x1];
	  	   }

	      y = (mt[624 - 1] & 0x80000000) | (mt[0] & 0x7fffffff);
	      mt[624 - 1] = mt[397 - 1] ^ (y >>> 1) ^ mag01[y & 0x1];
	      index = 0;
	    }

	    int y = mt[index++];
	    y ^= y >>> 11;                 // TEMPERING_SHIFT_U(y)
	    y ^= (y << 7) & 0x9d2c5680;    // TEMPERING_SHIFT_S(y)
	    y ^= (y << 15) & 0xefc60000;   // TEMPERING_SHIFT_T(y)
	    y ^= (y >>> 18);               // TEMPERING_SHIFT_L(y)

	    result = (int)( (n * (long) (y>>>1)) >> 31);

	  }
	  else
	  {
	    int bits;
	    int v;
	    do
	    {
	      if (index >= 624)
	      {
	    	int[] mt = this.mt;
	    	int[] mag01 = this.mag01;
	    	int y;
	    	int kk;
	    	for (kk=0; kk < 624 - 397; kk++)
	    	{
	    	  y = (mt[kk] & 0x80000000) | (mt[kk+1] & 0x7fffffff);
	    	  mt[kk] = mt[kk+397] ^ (y >>> 1) ^ mag01[y & 0x1];
	        }
	    	for ( ; kk< 624 - 1; kk++)
	    	{
	    	  y = (mt[kk] & 0x80000000) | (mt[kk+1] & 0x7fffffff);
	    	  mt[kk] = mt[kk + (397 - 624)] ^ (y >>> 1) ^ mag01[y & 0x1];
	    	}

	        y = (mt[624 - 1] & 0x80000000) | (mt[0] & 0x7fffffff);
	        mt[624 - 1] = mt[397 - 1] ^ (y >>> 1) ^ mag01[y & 0x1];
	        index = 0;
	      }

	      int y = mt[index++];
	      y ^= y >>> 11;                 // TEMPERING_SHIFT_U(y)
	      y ^= (y << 7) & 0x9d2c5680;    // TEMPERING_SHIFT_S(y)
	      y ^= (y << 15) & 0xefc60000;   // TEMPERING_SHIFT_T(y)
	      y ^= (y >>> 18);               // TEMPERING_SHIFT_L(y)

	      // bits lies in [0, 2^31). The loop repeats when bits - v + (n-1) overflows to a negative
	      // value, which happens only for draws in the last incomplete block of n. This removes
	      // modulo bias.
	      bits = (y>>>1);
	      v = bits % n;
	    }
	    while (bits - v + (n-1) < 0);
	    result = v;
	  }
	  return result;
    }

  /** Creates a Mersenne with a random seed based on the time. */
  public MersenneTwister() { this(System.currentTimeMillis()); }

  /**Creates a Mersenne Twister using the given seed. */
  public MersenneTwister(final long seed) { initSeed(seed); }

  // Deep-copies the state arrays.
  @Override
  public Object clone ( ) throws CloneNotSupportedException
  {
    final MersenneTwister f = (MersenneTwister)super.clone();
    // Both arrays are copied, so the original and the clone then run independently from the same
    // point.
    f.mt = mt.clone();
    f.mag01 = mag01.clone();
    return f;
  }

  /**
   * Must read fields in the exact order writeState writes them. The mt and mag01 arrays must
   * already have their sizes of 624 and 2, as initSeed creates them.
   */
  public void readState(final DataInputStream stream) throws IOException {
	 int x = mt.length;
	 for (int i = 0 ; i < x; i++) {
		mt[i] = stream.readInt();
	 }
	 x = mag01.length;
	 for (int i = 0 ; i < x; i++) {
		 mag01[i] = stream.readInt();
	 }
	 index = stream.readInt();
	 scale = stream.readDouble();
	 ready = stream.readBoolean();
  }
  public void writeState(final DataOutputStream stream) throws IOException {
	 int x = mt.length;
	 for (int i = 0 ; i < x; i++) {
		 stream.writeInt(mt[i]);
	 }
	 x = mag01.length;
	 for (int i = 0 ; i < x; i++) {
		 stream.writeInt(mag01[i]);
	 }
	 stream.writeInt(index);
	 stream.writeDouble(scale);
	 stream.writeBoolean(ready);
  }

  /** Initializes the generator state from the given seed. */
  private synchronized void initSeed(final long seed)
  {
    ready = false;
    mt = new int[624];
    mag01 = new int[2];
    mag01[0] = 0x0;
    mag01[1] = 0x9908b0df;

    // Only the low 32 bits of the long seed enter the state.
    mt[0] = (int) (seed & 0xffffffff);
    // The loop leaves index at 624, which marks the state as used up.
    for (index=1; index < 624; index++)
    {
      mt[index] = ((1812433253 * (mt[index-1] ^ (mt[index-1] >>> 30)) + index));
      mt[index] &= 0xffffffff;

    }

  }

}
