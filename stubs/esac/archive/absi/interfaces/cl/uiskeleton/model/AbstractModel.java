/* Replacement (stand-in) for the archive framework's AbstractModel, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.beans.Model;

/** Bean model behind a form; views bind their components to {@link #getPmView()}. */
public abstract class AbstractModel extends Model {

	private static final long serialVersionUID = 1L;

	private transient PresentationModel<AbstractModel> pmView;

	/** The presentation model wrapping this bean, created on first use. */
	public PresentationModel<AbstractModel> getPmView() {
		if (pmView == null) {
			pmView = new PresentationModel<AbstractModel>(this);
		}
		return pmView;
	}
}
