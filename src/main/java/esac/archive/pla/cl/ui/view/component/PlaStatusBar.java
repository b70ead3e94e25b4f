/*
 * Tracks pending error messages for each docking view and each component within it, and passes the
 * message to display to the inherited status bar. Each view maps to an insertion-ordered map from
 * component to message. updateErrorMsg adds or clears an entry, getLastErrorMsg reads the final
 * entry, and isAnyError tests that reading.
 */
package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.infonode.docking.View;

public class PlaStatusBar extends StatusBar {

  private static final long serialVersionUID = -7871799987970509533L;

  /**
   * A view loses its key once its last component clears its error, so a missing key means the view
   * has nothing pending.
   */
  private Map<View, LinkedHashMap<Component, String>> errorMap = 
    new HashMap<View, LinkedHashMap<Component, String>>();

  public PlaStatusBar(UserTO user) {
    super(user);
  }

  /**
   * Records the error message of a component and shows the latest pending error of the view.
   * @param view on to which the panel is added
   * @param component
   * @param errorMsg
   */
  public void updateErrorMsg(View view, Component component, String errorMsg) {
    if ((view == null) || (component == null)) {
      return;
    }
    LinkedHashMap<Component, String> errorsView = errorMap.get(view);
    if (!errorMap.containsKey(view)) {
      errorMap.put(view, errorsView = new LinkedHashMap<Component, String>());
    }
    errorsView.put(component, errorMsg);
    // An empty message removes the component's entry; if others remain, the display falls back to
    // the last one in insertion order. Re-recording a component keeps its first position, so with
    // A then B recorded, A updated and B cleared, A's message is shown.
    String msg = errorMsg;
    if (Utils.isEmpty(errorMsg)) {
      errorsView.remove(component);
      if (errorsView.isEmpty()) {
        errorMap.remove(view);
      } else {
        msg = getLastErrorMsg(view);
      }
    }
    super.updateErrorMsg(msg);
  }
  
  public String getLastErrorMsg(View view) {
    LinkedHashMap<Component, String> errorsView = errorMap.get(view);
    if ((errorsView != null) && (!errorsView.isEmpty())) {
      // Values iterate in insertion order, so the final array element belongs to the most recently
      // added component still pending.
      return (String)errorsView.values().toArray()[errorsView.values().size()-1];
    } else {
      return "";
    }
  }
  
  public boolean isAnyError(View view) {
    return !Utils.isEmpty(getLastErrorMsg(view));
  }
}
