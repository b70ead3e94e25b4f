/*
 * Contract for a view that checks a user's access to a named child and selects that child.
 */
package esac.archive.pla.cl.ui.view;

import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

public interface IModularView {

	Boolean isAuthorizedChild(PlaUserTO user, String child);

	void selectChild(String child);
}
