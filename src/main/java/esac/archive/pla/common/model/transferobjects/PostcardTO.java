package esac.archive.pla.common.model.transferobjects;

/** A postcard (preview image) of a product; its kinds are its subclasses, each of its own postcard entity. */
public class PostcardTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public String getPostcardId() { return get("POSTCARD_ID"); }
	public String getDistributionPath() { return get("DISTRIBUTION_PATH"); }
	public boolean getCalibrated() { return isTrue("CALIBRATED"); }

	public byte[] getImage() { return get("IMAGE"); }
	public void setImage(byte[] image) { set("IMAGE", image); }
}
