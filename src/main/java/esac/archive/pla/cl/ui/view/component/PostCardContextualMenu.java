/*
 * Builds a postcard popup menu whose first entry, save, is handled here. It then adds either a
 * disabled notice or a send submenu built by PlaViewUtils and merged in by PlaUtils. The
 * constructor stores every argument before building, because buildPopupMenu reads them. mainObject
 * must be a UIPla, since both the send menu and the save action cast it.
 */
package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PostCardContextualMenu extends JPopupMenu implements ActionListener {
  
  private static final long serialVersionUID = -6115029220068537749L;

  private Object mainObject;

  private ResultBeanItem result;
  
  private String postCard;
  
  /**
   * Unboxed in buildPopupMenu, so it must not be null; true sends the postcard name, false sends
   * the result item itself.
   */
  private Boolean sendPostcard;

  public PostCardContextualMenu (Object mainObject, ResultBeanItem result, 
      String postCard, Boolean sendPostcard) {
    this.mainObject = mainObject;
    this.result = result;
    this.postCard = postCard;
    this.sendPostcard = sendPostcard;
    buildPopupMenu();
  }

  public Object getMainObject() {
    return mainObject;
  }

  protected void buildPopupMenu() {
    JMenuItem savePostcardItem = new JMenuItem("Save postcard...");
    savePostcardItem.setActionCommand("Save postcard...");
    savePostcardItem.addActionListener(this);
    add(savePostcardItem);
    this.addSeparator();
    Object calibPostcards = null;
    // Sending is blocked only when the result carries a calibratedPostcards list that lacks this
    // postcard; a missing attribute lets sending go ahead. The early return leaves the menu with
    // no send entry at all.
    if (sendPostcard && (calibPostcards = result.getAttribute("calibratedPostcards")) != null &&
        !((List<?>)calibPostcards).contains(postCard)) {
      JMenuItem item1 = new JMenuItem("Send postcard to (astrometric calibration unavailable)");
      item1.setFont(item1.getFont().deriveFont(Font.ITALIC));
      item1.setEnabled(false);
      add(item1);
      return;
    }

    // The send menu always gets a one-element list: the postcard name when sending postcards,
    // otherwise the whole result item.
    List<Object> selectedResults = new ArrayList<Object>(
        Arrays.asList(new Serializable[]{sendPostcard ? postCard : result}));
    MessageSenderMenu imageLoadFitsMenu = PlaViewUtils.createSendFitsFilesMessageMenu(
        (UIPla)getMainObject(), selectedResults, true, 
        sendPostcard ? "Send postcard to" : "Send file to");
    PlaUtils.refreshSampMenu(imageLoadFitsMenu, this);
  }

  public void actionPerformed(ActionEvent e) {
    // Only the save command is handled here; send entries carry their own listeners from the
    // submenu.
    if (e.getActionCommand().equals("Save postcard...")) {
      UIPla uiPla = (UIPla)mainObject;
      PostCardView postCardView = uiPla.getPostCardView();
      postCardView.savePostcard(postCard);
    }
  }
}
