package esac.archive.pla.cl.ui.view;

import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

/**
 * This interface has the methods for the login and logout actions
 * 
 */
public interface IAuthorizedView {

	/**
	 * Returns a Boolean object, so an implementation may also return null.
	 */
	Boolean isAuthorized(PlaUserTO user);

	void postAuthenticationUpdate(PlaUserTO user);
}
