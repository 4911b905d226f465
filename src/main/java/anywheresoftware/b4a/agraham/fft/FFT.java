package anywheresoftware.b4a.agraham.fft;

import anywheresoftware.b4a.BA;

@BA.ShortName("FFT")
public class FFT {
	
	private static double version = 1.00;
	
	//
	// Main FFT
	//
	private void transform_internal(double real[], double imag[], int direction) {		
		 // In-place radix-2 transform with no scaling; direction -1 is the forward transform and
		 // +1 the inverse.
		 int n = real.length;
		    int bits = 0;
		    int i,j,k,n1,i1;
		    double c,s,t,e,a,q0,tr,ti; int bm = 1;
		    while(bm < n) {
		        bm *= 2;
		        bits += 1;
		    }
		    // The length must be a power of two: 8 gives bits 3, while 12 is rejected. A length of
		    // 0 is also rejected, since bits stays 0 and 1 << 0 is 1.
		    if(n != (1 << bits)) throw new RuntimeException("FFT: Data length is not a power of 2!: " + n);
		    n1 = 1;
		    //Bit reverse the ordering of input data for decimation in time algorithm
		    bitreverse(real , imag);
		    //Apply fft algorithm
		    for(int stage = 0;stage < bits;stage++) {
		        // With t = sin(e) and a = 1 - cos(e), the twiddle is rotated by e at each step
		        // without calling sin or cos inside the loop.
		        e = (direction * 2.0 * Math.PI) / (n1 * 2.0);
		        t = Math.sin(e);
		        a = Math.sin(e / 2.0);
		        a = 2.0 * a * a;
		        // Butterflies with a twiddle factor of 1
		        for(k = 0;k < n;k += (n1 * 2)) {
		            i1 = k + n1;
		            tr = real[i1]; ti = imag[i1];
		            real[i1] = real[k] - tr; imag[i1] = imag[k] - ti;
		            real[k] += tr; imag[k] += ti;
		        }
		        q0 = 1.0;
		        s = 0.0;
		        for(j = 1;j < n1;j++) {
		            // Advance the twiddle factor by recurrence
		            c = q0 - t * s - a * q0;
		            s = q0 * t + s - s * a;
		            q0 = c;
		            for(k = 0;k < n;k += (n1 * 2)) {
		                i = k + j; i1 = i + n1;
			                tr = q0 * real[i1] - s * imag[i1]; ti = q0 * imag[i1] + s * real[i1];
		                real[i1] = real[i] - tr; imag[i1] = imag[i] - ti;
		                real[i] += tr; imag[i] += ti;
		            }
		        }
		        n1 *= 2;
		    }
	}
	/**
	 * Reorders the data in place into bit-reversed index order; for n = 8, index 1 swaps with 4
	 * and index 3 with 6.
	 */
	private void bitreverse(double real[],double imag[]) {
		double tr,ti;
	    int n = real.length;
	    int j = 0; int i;
	    for(i = 0;i < (n - 1);i++) {
	    	int k = n >> 1;
	        // Swapping only when i < j keeps each pair from being swapped back later.
	        if (i < j) {
	            tr = real[i]; ti = imag[i];
	            real[i] = real[j];
	            imag[i] = imag[j];
	            real[j] = tr; imag[j] = ti;
	        }
	        while(k <= j) {
	            j -= k;
	            k >>= 1;
	        }
	        j += k;
	    }
	}
	
	//
	// Inverse transform
	// In:
	//   real[] 	Real part
	//   imag[]		Imaginary part
	// Out:
	//   real[] 	Real part
	public void Inverse(double[] real, double[] imag) {
		// The halving here pairs with the division by length / 2 in Transform, so Transform
		// followed by Inverse returns the original values.
		if(real.length != imag.length) throw new RuntimeException("FFT: Real and Imaginary arrays differ in length!");
		for(int i=0;i<real.length;i++) {
			real[i] /= 2.0;
			imag[i] /= 2.0;
		}
		transform_internal(real, imag, 1);	
	}
	
	//
	// Inverse transform, 2nd version
	// In:
	//   real[] 	Real part
	//   imag[]		Imaginary part
	//   temp[]		Temporary array
	public void Inverse2(double[] real, double[] imag,double[] temp) {
		if(real.length != imag.length) throw new RuntimeException("FFT: Real and Imaginary arrays differ in length!");
		// temp must be twice as long as real and imag, which hold only the lower half of the
		// spectrum.
		if(real.length != temp.length / 2) throw new RuntimeException("FFT: Real and Imaginary arrays are incorrect length!");
		double temp_i[] = new double[temp.length];
		int t2=temp.length-1;
		// Rebuilds the full spectrum with conjugate symmetry: for a temp of length 8, entries 1 to
		// 3 are also written to 7 to 5 with their imaginary parts negated.
		for(int i=1;i<temp.length/2;i++) {
			temp[t2] = temp[i] = real[i] / 2.0;
			temp_i[t2] = temp_i[i] = imag[i] / 2.0;
			temp_i[t2] = -temp_i[t2];
			t2--;
		}		
		temp[0] = real[0] / 2.0;
		temp_i[0] = imag[0] / 2.0;
		// The middle bin is not carried in real or imag, so it is set to zero.
		temp[temp.length/2] = 0.0;
		temp_i[temp.length/2] = 0.0;
		// The time-domain result is left in temp, and temp_i is discarded.
		transform_internal(temp, temp_i, 1);	

	}	
	
	//
	// FFT transform
	// In:
	//   real[] 	Real part
	//   imag[]		Imaginary part
	// Out:
	//   real[] 	Real part
	public void Transform(double[] real, double[] imag) {
		if(real.length != imag.length) throw new RuntimeException("FFT: Real and Imaginary arrays differ in length!");
		transform_internal(real, imag, -1);	
		for(int i=0;i<real.length;i++) {
			// real.length / 2 is integer division; for length 8 every value is divided by 4.
			real[i] /= real.length / 2;
			imag[i] /= real.length / 2;
		}
	}
	
	//
	// FFT transform, 2nd version
	//
	// Real & Imaginary arrays should be 1/2 size of data
	//
	// In:
	//   data[] 	Real data
	//   real[]		Real part (Output)
	//   imag[]		Imaginary part (Output)
	public void Transform2(double[] data, double[] Real, double[] Imag) {
		if(Real.length != Imag.length) throw new RuntimeException("FFT: Real and Imaginary arrays differ in length!");
		// The input holds 2N real samples, and the outputs take only the first N bins.
		if(Real.length != data.length / 2) throw new RuntimeException("FFT: Real and Imaginary arrays are incorrect length!");
		// The transform runs on copies, so the input samples stay untouched; the imaginary part
		// starts at zero.
		double[] temp = data.clone();
		double[] temp2 = new double[data.length];
		transform_internal(temp, temp2, -1);		
		CopyData(temp,Real,Real.length);
		CopyData(temp2,Imag,Imag.length);
		for(int i=0;i<Real.length;i++) {
			Real[i] /= data.length / 2;
			Imag[i] /= data.length / 2;
		}
	}	
	
	//
	// Copy array
	// In:
	//   in[] 	Input
	// Return: 	Copy of Input
	public double[] CopyArray(double[] in) {
		 return in.clone();
	}
	
	//
	// Copy data
	// In:
	//   in[] 	Input
	//   out[]	Output
	//   len	Length to copy
	public void CopyData(double[] in, double[] out,int len) {
		 System.arraycopy(in, 0, out, 0, len);
	}
	
	//
	// Convert data to amplitude
	// In:
	//   real[] 	Real part of data
	//   imag[]		Imag part of data
	// Returns: 	Array with Amplitude of data
	public double[] ToAmplitude(double[] real, double[] imag) {
		if(real.length != imag.length) throw new RuntimeException("FFT: Real and Imaginary arrays differ in length!");
		double[] amp = new double[real.length];
		for(int i=0;i<amp.length;i++) {
			amp[i]=Math.sqrt(real[i]*real[i] + imag[i]*imag[i]);
		}
		return amp;		
	}
	
	//
	// Convert data to phase
	// In:
	//   real[] 	Real part of data
	//   imag[]		Imag part of data
	// Returns:		Array with Phase of data
	public double[] ToPhase(double[] real, double[] imag) {
		if(real.length != imag.length) throw new RuntimeException("FFT: Real and Imaginary arrays differ in length!");
		double[] phase = new double[real.length];
		for(int i=0;i<phase.length;i++) {
			// The result is in degrees: real 0 with imag 1 gives 90.
			phase[i]=Math.atan2(imag[i],real[i]) * (180.0 / Math.PI);
		}
		return phase;		
	}
	
	//
	// Convert data (Adjust Amplitude & Phase) to Real
	// In:
	//   amp[] 	Amplitude
	//   phase[] Phase
	// Returns:	Array with Real part
	public double[] ToReal(double[] amp, double[] phase) {
		if(amp.length != phase.length) throw new RuntimeException("FFT: Amplitude and Phase arrays differ in length!");
		double[] real = new double[amp.length];
		for(int i=0;i<real.length;i++) {
			// The phase is in degrees, as ToPhase gives it; Math.cos takes radians.
			real[i]=amp[i]*Math.cos(phase[i] * (Math.PI / 180.0)) ;
		}
		return real;		
		
	}
	
	//
	// Convert data (Adjust Amplitude & Phase) to Imaginary
	// In:
	//   amp[] 	Amplitude
	//   phase[] Phase
	// Returns:	Array with Imaginary part
	public double[] ToImaginaryl(double[] amp, double[] phase) {
		if(amp.length != phase.length) throw new RuntimeException("FFT: Amplitude and Phase arrays differ in length!");
		double[] imag = new double[amp.length];
		for(int i=0;i<imag.length;i++) {
			imag[i]=amp[i]*Math.sin(phase[i] * (Math.PI / 180.0));
		}
		return imag;		
	}
	
	//
	// Get version 
	// Returns: version
	public double getVersion() {
		return version;
	}	
	
    public void LIBRARY_DOC() {
     }
    

}
