package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel with a title bar (title, components beside the title, components on the right) over a
 * body laid out with the given FormLayout: add(component, constraints) and remove(component) act
 * on the body. Shown as collapsible, a click on the title bar collapses or expands the body; the
 * attached observers are told of every change of the collapsed state.
 */
public class TitledPanel extends JPanel implements Observable {

	private static final long serialVersionUID = 1L;

	private final JPanel body;
	private final JPanel titleBar = new JPanel(new BorderLayout());
	private final JPanel titleComponents = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	private final JPanel rightComponents = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
	private final JLabel titleLabel = new JLabel();
	private final JButton toggleButton = new JButton();
	private final List<Observer> observers = new ArrayList<Observer>();
	private boolean collapsible;
	private boolean collapsed;

	public TitledPanel(String title, FormLayout layout) {
		super(new BorderLayout());
		this.body = new JPanel(layout);

		Color dark = UIManager.getColor("Archive.dark");
		titleBar.setBackground(dark != null ? dark : Constants.ESA_COLOR_DARK_AZURE);
		titleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		titleLabel.setForeground(Color.WHITE);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		setTitle(title);

		toggleButton.setBorderPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setFocusPainted(false);
		toggleButton.setVisible(false);
		toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCollapsed(!collapsed);
			}
		});

		JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		left.setOpaque(false);
		titleComponents.setOpaque(false);
		rightComponents.setOpaque(false);
		left.add(toggleButton);
		left.add(titleLabel);
		left.add(titleComponents);
		titleBar.add(left, BorderLayout.WEST);
		titleBar.add(rightComponents, BorderLayout.EAST);
		titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (collapsible) {
					setCollapsed(!collapsed);
				}
			}
		});

		super.add(titleBar, BorderLayout.NORTH);
		super.add(body, BorderLayout.CENTER);
	}

	/** Adds the component to the body. */
	@Override
	public void add(Component component, Object constraints) {
		body.add(component, constraints);
	}

	/** Adds the component to the body. */
	@Override
	public Component add(Component component) {
		return body.add(component);
	}

	/** Removes the component from the body; a null component or one not in the panel is ignored. */
	@Override
	public void remove(Component component) {
		if (component == null) {
			return;
		}
		if (component.getParent() == body) {
			body.remove(component);
		} else if (component.getParent() == this) {
			super.remove(component);
		}
	}

	public void setTitle(String title) {
		titleLabel.setText(title == null ? "" : title);
		updateToggle();
	}

	/** Adds a component next to the title. */
	public void addTitleComponent(Component component) {
		titleComponents.add(component);
		titleBar.revalidate();
	}

	/** Adds a component at the right end of the title bar. */
	public void addRighComponent(Component component) {
		rightComponents.add(component);
		titleBar.revalidate();
	}

	/** Makes the body collapsible: by the button in the title bar or a click on the bar. */
	public void showAsCollapsiblePanel() {
		collapsible = true;
		toggleButton.setVisible(true);
		titleBar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		updateToggle();
	}

	public Boolean isCollapsed() {
		return collapsed;
	}

	/** Hides or shows the body; a change is told to the observers. */
	public void setCollapsed(Boolean collapsed) {
		boolean changed = this.collapsed != collapsed.booleanValue();
		this.collapsed = collapsed.booleanValue();
		body.setVisible(!this.collapsed);
		updateToggle();
		revalidate();
		repaint();
		if (changed) {
			doNotify();
		}
	}

	private void updateToggle() {
		toggleButton.setIcon(PlaUtils.readImageIcon(collapsed ? Constants.ICON_EXPAND : Constants.ICON_COLLAPSE));
		String action = collapsed ? "Expand " : "Collapse ";
		toggleButton.setToolTipText(collapsible ? action + titleLabel.getText() + " panel" : null);
		titleBar.setToolTipText(toggleButton.getToolTipText());
	}

	public void attach(Observer observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void detach(Observer observer) {
		observers.remove(observer);
	}

	public void doNotify() {
		for (Observer observer : new ArrayList<Observer>(observers)) {
			observer.update(this);
		}
	}
}
