/*
 * Gives docking windows a postcard popup built afresh on each request, so the menu names whichever
 * postcard the UIPla postcard view shows at that moment. mainObject must be a UIPla because
 * createPopupMenu casts it.
 */
package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;

import javax.swing.JPopupMenu;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.WindowPopupMenuFactory;

public class PostCardContextualMenuFactory implements WindowPopupMenuFactory {

  protected Object mainObject;

  protected ResultBeanItem result;
  
  protected Boolean sendPostcard;

  public PostCardContextualMenuFactory (Object mainObject, ResultBeanItem result, 
      Boolean sendPostcard) {
    this.mainObject = mainObject;
    this.result = result;
    this.sendPostcard = sendPostcard;
  }
  
  public JPopupMenu createPopupMenu(DockingWindow window) {
    return new PostCardContextualMenu(
        mainObject, result, ((UIPla)mainObject).getPostCardView().getCurrentPostcard(),
        sendPostcard);
  }
}
