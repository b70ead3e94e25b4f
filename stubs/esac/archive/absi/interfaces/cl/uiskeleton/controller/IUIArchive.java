/* Replacement (stand-in) for the archive framework's IUIArchive, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

import net.infonode.docking.FloatingWindow;
import net.infonode.docking.View;

/**
 * The application controller as the views see it: the main frame and the floating windows. It
 * observes the views that report to it.
 */
public interface IUIArchive extends Observer {

	JFrame getAssociatedFrame();

	FloatingWindow createArchiveFloatingWindow(FloatingWindow window, View view, Point location, Dimension size);
}
