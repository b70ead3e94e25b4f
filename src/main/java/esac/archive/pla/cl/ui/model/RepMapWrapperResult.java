/*
 * Holds the decoded locations of up to three outputs: a FITS file, a preview image and a
 * compressed file. Either the two-argument constructor sets FITS and preview directly, or the
 * no-argument constructor leaves all three null for populate to fill from URLs. The toString
 * method prints all three, including any nulls.
 */
package esac.archive.pla.cl.ui.model;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class RepMapWrapperResult {
	
	//property for the FITS file resulted from a representative map operation
	private String fits;
	//The preview image resulted from a representative map operation
	private String previewImage;
	private String compressedFile;

	
	public RepMapWrapperResult(final String fits, final String previewImage){
		this.fits = fits;
		this.previewImage = previewImage;

	}

   public RepMapWrapperResult(){
   }

	
	public String getFits() {
		return fits;
	}
	public void setFits(String fits) {
		this.fits = fits;
	}
	public String getPreviewImage() {
		return previewImage;
	}
	public void setPreviewImage(String previewImage) {
		this.previewImage = previewImage;
	}
	
	
	public String getCompressedFile() {
		return compressedFile;
	}

	public void setCompressedFile(String compressedFile) {
		this.compressedFile = compressedFile;
	}
	
	/**
	 * Each URL goes into one slot by the suffix of its raw string, for example "a.fits" to FITS,
	 * "b.tar.gz" to compressed and "c.png" to preview. A later URL of the same kind overwrites an
	 * earlier one, and an empty list changes nothing.
	 */
	public void populate(final List<URL> urls){
		
		String url_temp;
		for (URL url : urls){
			try {
				url_temp = URLDecoder.decode(url.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// The unchecked exception stops the loop, so slots filled by earlier URLs stay
				// set.
				throw new IllegalStateException("Invalid url " + url.toString());
			}

			// The suffix test uses the undecoded string, while the stored value is the decoded
			// one.
			if (url.toString().endsWith("fits")){
				this.setFits(url_temp);
			} else if (url.toString().endsWith("gz")){
				this.setCompressedFile(url_temp);
			} else {
				this.setPreviewImage(url_temp);
			}
		}
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[RepMapWrapperResult]").append("\n");
		buffer.append("Fits: ").append(this.getFits()).append("\n");
		buffer.append("Preview: ").append(this.getPreviewImage()).append("\n");
		buffer.append("CompressedFile: ").append(this.getCompressedFile());

		return buffer.toString();
	}
	
	
	
}
