/*
 * Checks, in one test on the shared fixture, that the started client's current user is anonymous
 * with one release. It also checks that survey-number combo data is loaded and that the main
 * window shows its main view.
 */
package esac.archive.pla.cl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.MainView;
import esac.archive.pla.common.entitymodel.PLAModel;

import org.junit.Test;

/** The start of the program: combo data, anonymous login, main window with the home page. */
public class StartTest {

	@Test
	public void clientStartsAsTheAnonymousUserOnTheHomePage() throws Exception {
		// Starts server and client only on the first call, so another test may already have
		// started them.
		UIPla client = ClientFixture.startClient();
		assertNotNull(client);
		assertTrue(PlaUtils.isAnonymousUser(client.getCurrentUser()));
		assertEquals(1, client.getCurrentUser().getReleases().size());
		assertNotNull(ComboDataHandler.getInstance().getComboDataModel(PLAModel.getInstance().SURVEY.NUMBER));
		// Swing state is read on the event thread through onEdt.
		assertTrue(ClientFixture.onEdt(() -> client.getAssociatedFrame().isShowing()
				&& ClientFixture.find(client.getAssociatedFrame(), MainView.class, MainView::isShowing) != null));
	}
}
