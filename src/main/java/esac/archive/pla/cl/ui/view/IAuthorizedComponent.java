/*
 * Contract for a component that decides whether a user may use it and updates after
 * authentication.
 */
package esac.archive.pla.cl.ui.view;

import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

public interface IAuthorizedComponent {

	public Boolean isAuthorized(PlaUserTO user);

	public void postAuthenticationUpdate(PlaUserTO user);

}
