package hu.zaldetra.android;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Produces GIF-style LZW image data: a code-size byte, length-prefixed sub-blocks of packed codes,
 * then a zero terminator.
 */
class LzwEncoder {

	private static final int EOF = -1;

	private int width, height;

	private byte[] pixels;

	private int pixelDepth;

	private int pixelPos, remaining;

	int initCodeSize;

	int accumCount;
	
	int hashSize = TABLE_SIZE; // hash table size
	
	static final int TABLE_SIZE = 5003;
	static final int MAX_BITS = 12;
    int curBits = 0;
	int maxBits = MAX_BITS;
    int[] codeTable;
    int curAccum = 0;
    /**
     * Output is gathered into sub-blocks of at most 254 bytes, each written after its length byte.
     */
    byte[] accumBuf = new byte[256];
    int nextCode = 0;
    boolean clearFlag = false;
    int curBitSize;
    int maxCode;
    int[] hashKeys;

	int clearCode;
    int maxTableSize = 4096;
    int[] bitMasks = {
	   0x0000, 0x0001, 0x0003, 0x0007, 0x000F,
	   0x001F, 0x003F, 0x007F, 0x00FF,
	   0x01FF, 0x03FF, 0x07FF, 0x0FFF,
	   0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF	};
	int eofCode;

    LzwEncoder(int width_, int height_, byte[] pixels_, int color_depth)
    {
	    codeTable = new int[TABLE_SIZE];
	    hashKeys = new int[TABLE_SIZE];
	    
        width = width_;
        height = height_;
        pixels = pixels_;
        // The code size is at least 2, the smallest initial code size GIF allows.
        pixelDepth = Math.max(2, color_depth);
    }

	// Add a character to the end of the current packet, and if it is 254
	// characters, flush the packet to the stream.
    void addByte(byte c, OutputStream outs) throws IOException
    {
	    accumBuf[accumCount++] = c;
	    if (accumCount >= 254)
		    flushBlock(outs);
    }

	// Reset the code table and write a clear code.
    void emitClear(OutputStream outs) throws IOException
    {
	    clearHashTable(hashSize);
	    nextCode = clearCode + 2;
	    clearFlag = true;
	    writeCode(clearCode, outs);
    }
    
    void clearHashTable(int hsize){
	    for(int i = 0;i<hsize;i++){
		    hashKeys[i]=-1;
	    }
    }

    void encode(int init_bits, OutputStream outs) throws IOException {
	    int windowSize = hashSize;
	    int dictSize = 0;
	    // A hash size of 5003 doubles four times before reaching 65536, so hashShift is 4, the
	    // shift used for the primary hash index.
	    while(windowSize<(1<<16)){
		    windowSize*=2;
		    dictSize++;
	    }
	    int hashShift = 8- dictSize;
	    initCodeSize = init_bits;

	    clearFlag = false;
	    curBitSize = initCodeSize;
	    maxCode = maxCodeFor(curBitSize);
	    // For 8-bit pixels init_bits is 9, so the clear code is 256, EOF is 257 and new entries
	    // start at 258.
	    clearCode = 1 << (init_bits - 1);
	    eofCode = clearCode + 1;
	    nextCode = clearCode + 2;
	    accumCount = 0;
		int nextPix=0, keyVal, encodeVal;
	    int currentPix = nextPixel();
	    clearHashTable(hashSize);
	    writeCode(clearCode, outs);
	  
	    outer:
	    while((nextPix = nextPixel())!=EOF) {
			// keyVal identifies the prefix code plus the next pixel. encodeVal is its primary
			// slot, always below 4096 and so inside the 5003-entry table.
			keyVal = (nextPix<<maxBits)+currentPix;
			encodeVal = nextPix<<hashShift^currentPix;
			if(hashKeys[encodeVal]==keyVal) { //found key
				currentPix = codeTable[encodeVal];
				continue;
			} else if (hashKeys[encodeVal]>=0) {
				// On a collision, probes go backwards by a fixed step, wrapping at hashSize, until
				// the key or an empty slot turns up.
				int displacement = hashSize - encodeVal;
				if (encodeVal == 0) displacement = 1;
				do {
					if((encodeVal-=displacement)<0) encodeVal+=hashSize;
					if(hashKeys[encodeVal]==keyVal){
						currentPix=codeTable[encodeVal];
						continue outer;
					}
				} while(hashKeys[encodeVal]>=0);
				writeCode(currentPix,outs);
				// Once 4096 codes exist, the table is reset with a clear code instead of growing.
				if(nextCode<maxTableSize){
					codeTable[encodeVal]=nextCode++;
					hashKeys[encodeVal]=keyVal;
				}else{
					emitClear(outs);
				}
				currentPix=nextPix;
				continue;
			}else{
				writeCode(currentPix,outs);
				if(nextCode<maxTableSize){
					codeTable[encodeVal] = nextCode++;
					hashKeys[encodeVal] = keyVal;
					currentPix=nextPix;
				}else{
					emitClear(outs);
					currentPix=nextPix;
				}
			}
			
	    }
	    writeCode(currentPix, outs);
   	    writeCode(eofCode, outs);
    }

    /**
     * Encodes directly the sub-blocks from the input image
     * @param outs
     * @throws IOException
     */
    void encodeAll(OutputStream outs) throws IOException
    {
	    outs.write(pixelDepth);
	    remaining = width * height; // reset navigation variables
	    pixelPos = 0;
	    encode(pixelDepth + 1, outs);
	    // A zero-length sub-block ends the image data.
	    outs.write(0); // write out empty subblock
    }

	// Flush the packet to the stream, and reset the accumulator
    void flushBlock(OutputStream outs) throws IOException
    {
	    if (accumCount > 0) {
	        outs.write(accumCount);
		    outs.write(accumBuf, 0, accumCount);
		    accumCount = 0;
	    }
    }
    
    // Returns the max value for the given bit code length, cast to int
    final int maxCodeFor(int n_bits){
	    return (1 << n_bits) - 1;
    }
    
    private int nextPixel(){
    	if (remaining == 0)
    		return EOF;

    	--remaining;

    	byte pix = pixels[pixelPos++];
    	return pix & 0xff;
    }
    void writeCode(int code, OutputStream outs) throws IOException
    {
    	// Keeps only the pending unwritten bits, then packs the new code above them, least
    	// significant bit first.
    	curAccum &= bitMasks[curBits];

    	if (curBits > 0)
    		curAccum |= (code << curBits);
    	else
    		curAccum = code;

    	curBits += curBitSize;

    	while (curBits >= 8) {
    		addByte((byte) (curAccum & 0xff), outs);
    		curAccum >>= 8;
    		curBits -= 8;
    	}

    	// If the next entry is going to be too big for the code size,
    	// then increase it, if possible.

    	if (nextCode > maxCode || clearFlag) {

    		// The code width grows once nextCode passes the largest code for the current width. At
    		// 12 bits maxCode becomes 4096, so growth stops there. A clear resets the width only
    		// after the clear code itself has been written at the old width.
    		if (clearFlag) {
    			maxCode = maxCodeFor(curBitSize = initCodeSize);
    			clearFlag = false;
    		} else {
    			++curBitSize;
    			if (curBitSize == maxBits)
    				maxCode = maxTableSize;
    			else
    				maxCode = maxCodeFor(curBitSize);
    		}
    	}

    	// Only here is a partial final byte padded out and a short last sub-block flushed. Before
    	// EOF only full 254-byte blocks are written.
    	if (code == eofCode) {
    		// At EOF, write the rest of the buffer.
    		while (curBits > 0) {
    			addByte((byte) (curAccum & 0xff), outs);
    			curAccum >>= 8;
    			curBits -= 8;
    		}

    		flushBlock(outs);
    	}
    }	
}
