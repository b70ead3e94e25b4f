/*
 * Builds a collapsible search form for effective beams, runs the query and presents its result.
 * The form holds a single/multiple query choice, a spatial-constraint geometry view and frequency
 * and Nside combo boxes, all bound to attributes of the search model. invokeQuery resolves a
 * target name if one was given, checks the pixel count of the region and chooses synchronous or
 * asynchronous retrieval, returning either a download URL or a request ID.
 * createResultViewAssociatedToQuery reads the model's asynchronous flag again to decide which of
 * the two it received. A listener on the query type hides the Nside controls and limits the
 * geometry to a circle for single-point queries.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.EffectiveBeamsSearchModel;
import esac.archive.pla.cl.ui.validator.search.EffectiveBeamsValidator;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.search.GeometryView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class EffectiveBeamsSearchPanelItem extends AbstractValidatedView implements IAuthorizedComponent
{

	private static final long serialVersionUID = 4456223410543518310L;
	private static final Logger logger = Utils.getLogger(EffectiveBeamsSearchPanelItem.class);
	private JComboBox comboFrequency;
	private JComboBox comboNSide;
	private JPanel geometryPanel;
	private GeometryView geometryView;
	private JLabel gridResolutionLabel;
	private JLabel nSideLabel;
	private TitledPanel mainPanel;
	/**
	 * Receives status-bar error messages in place of this panel when set, and observes the main
	 * panel when it implements Observer.
	 */
	private AbstractValidatedView parentView;
	private JRadioButton singleBeamButton;
	private JRadioButton multipleBeamButton;
	/**
	 * Shared by every instance and by ContainerView to position components in their FormLayouts.
	 */
	private static CellConstraints cc = new CellConstraints();
	
	
	public EffectiveBeamsSearchPanelItem(UIPla mainObject, AbstractSearchModel model, AbstractValidatedView parentView)
	{
		super(mainObject, "Effective beams", model, new EffectiveBeamsValidator());
		this.parentView = parentView;
		if(parentView != null && ( parentView instanceof Observer ) )
			mainPanel.attach( (Observer) parentView);
	}
	@Override
	public Component initViewComponent()
	{
		// createMainPanel must run first, because configureComponents and reset use the combos,
		// labels and geometry view it creates.
		Component searchPanel = createMainPanel();
		configureComponents();
		return searchPanel;
	}
	private Component createMainPanel()
	{
		// Column 2 holds the geometry panel, column 4 the right-aligned labels, column 6 the
		// inputs and column 7 the help icons; rows 4, 6 and 8 carry the frequency and Nside
		// controls.
		mainPanel = new TitledPanel(getTitle(), new FormLayout(
					"1dlu:grow(.05f), pref:grow, 1dlu:grow(.05f),right:pref, 2dlu, left:pref, min" ,
					" 1dlu, pref, 2dlu:grow, pref, 2dlu:grow, pref, 1dlu, pref, 2dlu:grow, min" 	));
		mainPanel.showAsCollapsiblePanel();
		mainPanel.setBorder( ViewUtils.createDefaultBorder() );
		mainPanel.setCollapsed(true);
		mainPanel.addRighComponent(ComponentFactory.createIconButton(PlaUtils.getPathImage("effective_beams.png"), "", ""));
		
		createCombos();
		JPanel wrapperSingleMultipleQuery = new JPanel( new FormLayout(" 2dlu:grow, pref, 2dlu:grow, pref, 2dlu:grow" , "pref"));
		wrapperSingleMultipleQuery.add( singleBeamButton, cc.xy(2, 1));
		wrapperSingleMultipleQuery.add( multipleBeamButton, cc.xy(4, 1));
		mainPanel.add( wrapperSingleMultipleQuery, cc.xy(2,2)  );
		// Spans columns 6 and 7 so the wiki button sits in the top right corner.
		mainPanel.add( PlaViewUtils.createWikiButton(getCastedMainObject(), "http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Effective_Beams", true, Boolean.FALSE), cc.xywh(6,2,2,1, "right, top"));
		mainPanel.add((geometryPanel = (JPanel) createGeometryPanel()), cc.xywh(2,3,1,7));
		mainPanel.add( ComponentFactory.createLabel("Frequency"), cc.xy(4,4));
		mainPanel.add(comboFrequency, cc.xy(6,4) );
		mainPanel.add( gridResolutionLabel = ComponentFactory.createLabel("Grid resolution"), cc.xy(4,6) );
		mainPanel.add( nSideLabel = ComponentFactory.createLabel("(Nside)"), cc.xy(4,8));
		//set margin for the Nside combo
		JPanel nSideComboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 6));
		nSideComboPanel.add(comboNSide);
		// Spans rows 6 to 8, so the single Nside combo lines up beside both the "Grid resolution"
		// and "(Nside)" labels.
		mainPanel.add(nSideComboPanel, cc.xywh(6,6,1,3) );
		mainPanel.add(PlaViewUtils.createHelpIcon("beams.beamsSearchOverview"), cc.xywh(7,8, 1, 2, "right, bottom"));
		return mainPanel;
	}
	
	public void setCollapsed(Boolean collapsed) {
		mainPanel.setCollapsed(collapsed);
	}
	
	private Component createGeometryPanel()
	{
		JPanel container = new JPanel( new FormLayout( 	"pref:grow" ,
															"pref:grow, min" ) );
		container.setBorder( ViewUtils.createDefaultPanelBorder("Spatial constraints"));
		// The geometry view is bound to the model's "GEOMETRY" child, and this panel is passed to
		// it as its parent view.
		container.add((geometryView = new GeometryView(getCastedMainObject(), (AbstractModel) getCastedModel().getChildren().get("GEOMETRY"), this ) ), cc.xy(1,1));
		container.add(PlaViewUtils.createHelpIcon("catsearch.spatialconstraints"), cc.xy(1,2, "right, bottom"));
		return container;
	}
	
	private void configureComponents()
	{
		getCastedModel().addPropertyChangeListener("singlePixelQuery", new PropertyChangeListener()
		{	
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Events whose new value is not a BeamQueryType, including null, leave the form
				// unchanged.
				if( !( evt.getNewValue() instanceof Constants.BeamQueryType ) )
					return;
				// SINGLE restricts the geometry to circle coordinates, titles the border for a
				// point in the sky and hides the Nside label, grid label and combo; MULTIPLE shows
				// them again.
				Boolean singleQuery = ( (Constants.BeamQueryType) evt.getNewValue() ).equals( Constants.BeamQueryType.SINGLE ) ;
				geometryView.showOnlyCircleCoordinates(singleQuery);
				geometryPanel.setBorder( ViewUtils.createDefaultPanelBorder( singleQuery ? "Spatial constraints for point in sky" : "Spatial constraints for region of interest" ) );
				gridResolutionLabel.setVisible( !singleQuery );
				nSideLabel.setVisible( !singleQuery );
				comboNSide.setVisible( !singleQuery );
			}
		});

		// Runs after the listener is registered, so a query-type change fired while the model
		// resets reaches it.
		reset();
	}
    public UIPla getCastedMainObject(){
    	return (UIPla) getMainObject();
    }
    
	private void createCombos() {
		comboFrequency = PlaViewUtils.createComboBox(PLAModel.getInstance().FREQUENCY.VALUE, getAttributeValue("frequency"), 3);
		// The same Nside values serve as both the combo items and their labels.
		Integer[] nsideList = PlaUtils.getNsideListForEffectiveBeams().toArray(new Integer[]{});
		comboNSide = 
				ComponentFactory.createComboBox( nsideList, nsideList, getAttributeValue("nside"));
		// Both buttons write to the "singlePixelQuery" attribute, one with SINGLE and one with
		// MULTIPLE, which drives the listener in configureComponents.
		singleBeamButton = 
				ComponentFactory.createRadioButton( getAttributeValue("singlePixelQuery"), 
													Constants.BeamQueryType.SINGLE, 
													Constants.BeamQueryType.SINGLE.toString() );
		multipleBeamButton = 
				ComponentFactory.createRadioButton( getAttributeValue("singlePixelQuery"), 
													Constants.BeamQueryType.MULTIPLE, 
													Constants.BeamQueryType.MULTIPLE.toString() );
	}

	@Override
	public void reset()
	{
		// JComboBox.setSelectedIndex(0) throws on an empty model, so an empty frequency list is
		// skipped.
		if(comboFrequency.getModel().getSize() > 0)
			comboFrequency.setSelectedIndex(0);
		getCastedModel().reset();
	}
	
	public EffectiveBeamsSearchModel getCastedModel()
	{
		return (EffectiveBeamsSearchModel) getModel();
	}
	
	@Override
	public void postAuthenticationUpdate(PlaUserTO user)
	{
		// An unauthorized user leaves the form as it is.
		if( !isAuthorized(user) )
			return;
		
		reset();
	}
	@Override
	public Boolean isAuthorized(PlaUserTO user) {
		// A null user or an empty release list gives false; otherwise the first matching release
		// name returns true.
		if(user != null && user.getReleases().size() > 0)
		{
			//only users with the PR1 release are allowed to generate the beams
			for(ReleaseTO release : user.getReleases())
				if(release.getName().equals("PR1"))
					return true;
		}
		return false;
	}
	
	@Override
	public Object invokeQuery(Boolean postAuthenticated) throws UIArchiveException
	{
		String urlData = null;
		Boolean doAsynchronously = false;
		
		// The name is resolved before the pixel count, so the region is measured around the
		// resolved coordinates.
		if(getCastedModel().doResolveTargetName())
		{
			GalacticCoordinates coords = ActionHandler.doResolveTargetName(getCastedModel().getTargetNameToResolve(), getCastedModel().getTargetNameService() );
			if(coords == null)
				throw new UIArchiveException("unknown.target"); 

			getCastedModel().setNameCoordinates(coords);
		}
		try
		{
			long pixels = getCastedModel().getNumberOfPixelsInRoi();
			logger.info("Requesting " + pixels + " beams");
			if(pixels == 0)
				throw new UIArchiveException("empty.roi");
			
			// Exactly MAX_BEAMS_NUMBER pixels is accepted; one more is rejected with the limit
			// passed as the message argument.
			if( pixels > Constants.MAX_BEAMS_NUMBER)
				throw new UIArchiveException("beams.exceeded", new Object[]{Constants.MAX_BEAMS_NUMBER});
			if(getCastedModel().isAsynchronousTask())
			{
				String warnMsg = MessageFormat.format("<html>The entered radius and NSide parameters will result in {0} beams and a long task.<br> Click <b>OK</b> if you want the process to continue asynchronously " +
						"and you will receive an email once the beams are ready to download.<br>Otherwise press <b>Cancel</b> and modify your request, decreasing either the radius or the NSide ({1}).</html>",
						pixels, getCastedModel().getMaxNSideForSynchRetrieval());
				
				// A call made after authentication skips the dialog; otherwise any answer but OK,
				// including closing the dialog, cancels the query.
				if( !postAuthenticated && JOptionPane.showConfirmDialog(this, warnMsg, "Effective beams", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					throw new UIArchiveException("action.canceled");
				
				
				// Asynchronous results are announced by email, so an anonymous user must log in
				// first.
				if( PlaUtils.isAnonymousUser( getCastedMainObject().getCurrentUser() ) )
					throw new UIArchiveException("login.needed");
				
				doAsynchronously = true;
			}
		}
		catch(UIArchiveException e)
		{
			// Rethrowing keeps the specific message key; any other exception, such as one from the
			// pixel count, becomes "unexpected.error" without its cause.
			throw e;
		}
		catch (Exception e1) {
			throw new UIArchiveException("unexpected.error");
		}
		
		// Without a current user, the retrieval runs as the anonymous user.
		UserTO user = ( getCastedMainObject().getCurrentUser() == null ) ? PlaUtils.getAnonymousUser() : getCastedMainObject().getCurrentUser();
		urlData = doAsynchronously ?
				ActionHandler.doGetEffectiveBeamsAsynchronoulsy(getCastedModel().getEffBeamsQueryBean(), user)
				:
				ActionHandler.doGetEffectiveBeamsSynchronously(getCastedModel().getEffBeamsQueryBean(), user);
	
		if(Utils.isEmpty(urlData))
			throw new UIArchiveException(null, "empty.result");

		return urlData;		
	}
	
	@Override
	public void createResultViewAssociatedToQuery(Object urlData)
	{
		try
		{
			// Reads the model flag again, so urlData is taken as a request ID here and as a
			// download URL below; the model must not change between the two calls.
			if(getCastedModel().isAsynchronousTask())
			{
				ViewUtils.showInfoMessage(MessageFormat.format(
						"The effective beams request ID is {0}.\n" +
						"Once the beams are ready to download,\n" +
						"you will receive an email with further instructions at\n {1}",
						urlData, getCastedMainObject().getCurrentUser().getEmail()), "Downloading effective beams", this);
				return;
			}
			URL data = new URL(urlData.toString());
			// The download defaults to the user's home directory, under the file name taken from
			// the URL.
			File defaultSelectedFile = new File(System.getProperty("user.home") + File.separator + PlaUtils.getFileName(data));
			
			// The container is opened in a floating window only when the downloader view was
			// created.
			View parentView = new ContainerView();
			View retrievalView = PlaUtils.createDataDownloaderGUI(data, 
																getCastedMainObject().getCurrentUser(),
																defaultSelectedFile, 
																(UIPla)getMainObject(), 
																parentView, 
																null, 
																PlaUtils.isZipFile(urlData.toString()));

			if(retrievalView != null)
			{
				parentView.add(retrievalView);
				
				getMainObject().createArchiveFloatingWindow(null, parentView, null, null);
			}
		}
		catch(Exception e1)
		{
			// Any failure here, including a malformed URL, surfaces as a runtime exception with
			// the "invalid.url" key.
			throw new UIArchiveRuntimeException(e1, "invalid.url");
		}

	}
	
	/**
	 * A task pane that holds the downloader view in a single grid cell.
	 */
	class ContainerView extends AbstractView
	{
		private static final long serialVersionUID = -8534635703000911388L;
		JXTaskPane resultContainerPanel;
		
		public ContainerView() {
			super("Downloading effective beams");
			
			getViewProperties().setAlwaysShowTitle(false);
		}

		@Override
		public Component initViewComponent()
		{
			resultContainerPanel = new JXTaskPane();
			resultContainerPanel.setTitle("Effective beams");
			resultContainerPanel.setLayout(new FormLayout("fill:pref:grow", "fill:pref:grow"));
			return resultContainerPanel;
		}
		
		@Override
		public void addComponent(Component component)
		{
			// Every component goes into cell (1,1), so the pane is meant to show one at a time.
			resultContainerPanel.add(component, cc.xy(1, 1));
		}
		
		
	}
	@Override
	public void updateValidationDisplay(ValidationResult result)
	{
		// Only the first error is shown; with no errors a single space replaces the previous
		// message in the status bar.
		String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : " ";
		((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg( parentView != null ? parentView : this, this, resultInfo);
		
		// Tints the background of this panel's components according to the severity in the result.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}
}
