package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.common.model.transferobjects.PostcardTO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PostcardsWrapper {
	
	/**
	 * Logger
	 */
	private static final Logger logger = Utils.getLogger(PostcardsWrapper.class);

	public static final Boolean DEF_CALIBRATION_VALUE = Boolean.TRUE;

	
	//Property that holds the paths of the postcards
	private List<String> postcards;
	
	private ResultBean metadata;

	
	public PostcardsWrapper(List<String> postcards, ResultBean metadata){
		this.postcards = postcards;
		this.metadata = metadata;
	}
	
	public List<String> getPostcards() {
		return postcards;
	}

	public void setPostcards(List<String> postcards) {
		this.postcards = postcards;
	}
	
	public ResultBean getMetadata() {
		return metadata;
	}

	public void setMetadata(ResultBean metadata) {
		this.metadata = metadata;
	}
	/**
	 * The PostcardsWrapper object can be populated with the Metadata (ResultBean) and the postcards stored 
	 * in the file system.
	 * This method returns only the images that are calibrated.
	 * 
	 * @return The collection of Postcards that are calibrated
	 */
	public List<String> getCalibratedPostcards(){
		List<String> calibratedPst = new ArrayList<String>();
		
		//It there are no images.. no work to do
		if (postcards == null || postcards.isEmpty()){
			return calibratedPst;
		}
		//Now if there are no metadata
		if (metadata == null || metadata.getResultBeanItems().isEmpty()){
			// Without metadata, calibration can't be checked, so DEF_CALIBRATION_VALUE decides.
			// When it is TRUE, the postcards list itself is returned rather than a new list.
			if (DEF_CALIBRATION_VALUE) return postcards;
			else return calibratedPst;
		}
		
		
		for (String postcard : postcards){
			String decodedPostcard = new String(postcard);
			//Now we decode the URL
			try {
				// Matching uses the decoded path, but the original encoded string is what gets
				// added to the result.
				decodedPostcard = URLDecoder.decode(postcard, "UTF-8");
	 		} catch (UnsupportedEncodingException e) {
	 			logger.info("Error decoding the URL " + postcard);
	 			// A postcard that fails to decode is left out of the result.
	 			continue;
	 		}
			
			
			//Now the metadata looking for the file
			for (IResultBeanItem item : metadata.getResultBeanItems()){
				// Metadata items that are not PostcardTO are ignored.
				if (!(item instanceof PostcardTO)){
					continue;
				}
				
				PostcardTO temp = (PostcardTO)item;
				// A postcard is kept when its decoded path ends with
				// "<distributionPath>/<postcardId>" of a calibrated item. The loop does not stop
				// at the first match, so a postcard matching several calibrated items is added
				// more than once.
				if (decodedPostcard.endsWith(temp.getDistributionPath() + "/" + temp.getPostcardId()) && temp.getCalibrated()){
					calibratedPst.add(postcard);
				}
			}	
		}
			return calibratedPst;
		
	}

}
