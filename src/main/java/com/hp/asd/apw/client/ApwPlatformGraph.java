/*
 * Shows a window with the grid of system bays drawn by a SelectableGlyph, plus a side panel
 * describing whichever bay is selected. Key bindings and mouse clicks on the glyph change its
 * selected column and row, then call refresh, which repaints the glyph and calls reselectSbb.
 * reselectSbb looks up the component in the selected cell and passes it to selectSbb, which fills
 * the assignment labels, the legend icon and the resource table. MapListener callbacks call the
 * same refresh, and partitionMapChanged first swaps in the new map and re-initialises the glyph.
 * The constructor must set msgs, m_model and the module texts before initComponents reads them.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.client.table.CapmTable;
import com.hp.asd.apw.model.PComponent;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PartitionMatrix;
import com.hp.asd.util.client.StaticTableModel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

//------------------------------------------------------------------------
//	The class to display the PlatformGraph 
//------------------------------------------------------------------------

/**
 * This class builds the GUI which displays the matrix table of physical system
 * bays and indicates how reource boards are assigned to the bays. The user can
 * click on a system bay button to see what resources are assigned to a system
 * bay.
 */
public class ApwPlatformGraph extends JFrame implements PConstants,
		MapListener {

	/**
	 * Client application, used for the partition color map and the wizard frame's help callback.
	 */
	ApwClient m_apw;
	/**
	 * Current partition map; partitionMapChanged replaces it along with m_model and m_partitions.
	 */
	PPartitionMap m_map;
	PHardware m_model;
	PMUResourceBundle msgs;
	/**
	 * Matrix of hard partition indices per grid cell, read by selectSbb with the selected column
	 * and row.
	 */
	PartitionMatrix m_partitions;
	SelectableGlyph m_glyph;
	MapController m_controller;
	PointerMessageArea m_pointerMsgs;
	/**
	 * Created at field initialisation so buildSbbPanel can add to it; selectSbb replaces its
	 * titled border on every selection.
	 */
	JPanel m_panSbb = new JPanel(new BorderLayout());
	JLabel lHpAssign; // HP the selected system bay is assigned to
	JLabel lSpAssign; // SP the selected system bay is assigned to
	JLabel lHpLegend; // HP to which a system bay is assigned
	JLabel lLocation; // Location of the selected system bay
	/**
	 * Color and text are rewritten by selectSbb for each selection.
	 */
	LegendIcon iconHpLegend;
	/**
	 * Its model is replaced wholesale by selectSbb for each selection.
	 */
	JTable tabResources; // CPU and Memory and IO cards information
	/**
	 * Prefixed to the bay's path in the side panel title; chosen in the constructor by model type.
	 */
	String m_moduleprefix;
	/**
	 * Side panel title used when no bay is selected.
	 */
	String m_nomoduletxt;

	/**
	 * Constructor for the PlatformGraph object
	 * 
	 * @param theApw the client application
	 * @param frame the wizard frame supplying the controller and messages
	 */
	public ApwPlatformGraph(ApwClient theApw, ApwWizardFrame frame) {
		Decorator.decorate(this);

		m_apw = theApw;
		m_controller = frame.getController();
		m_map = m_controller.getPartitionMap();
		// Registering here lets partitionDataChanged and partitionMapChanged keep this window in
		// step with the controller's map.
		m_controller.addMapListener(true, this);

		m_model = m_map.getPhysicalModel();
		m_partitions = m_map.getMatrix();
		// Built before initComponents, which adds the glyph to the layout and registers it with
		// the pointer message area.
		m_glyph = new SelectableGlyph(this, theApw, m_map);
		m_glyph.requestFocus();

		msgs = frame.getResourceBundle();
		setTitle(msgs.getString("GRAPH_TITLE_TXT"));

		// Wildfire models use the QBB strings and other models the DUO strings, both for the panel
		// title prefix and the empty-selection title.
		if (m_model.isWildfire()) {
			m_moduleprefix = msgs.getString("QBB_TXT");
			m_nomoduletxt = msgs.getString("NO_QBB_SELECTED_TXT");
		} else {
			m_moduleprefix = msgs.getString("DUO_TXT");
			m_nomoduletxt = msgs.getString("NO_DUO_SELECTED_TXT");
		}

		// Must run last because it reads msgs, m_model, m_glyph and both module texts set above.
		initComponents();
	}

	// ---------------------------------------------------------------------
	// GUI
	// ---------------------------------------------------------------------
	private void initComponents() {
		Container content = getContentPane();

		content.setLayout(new BorderLayout());
		m_pointerMsgs = new PointerMessageArea(msgs.getString("TOOLTIP_TXT"));
		// The glyph, both buttons, the resource scroller and the table are all registered with
		// this one message area.
		m_pointerMsgs.registerComponent(m_glyph);

		// ------------------------------------
		// Top panel Instructions for user
		// ------------------------------------
		PMUTextPane label = new PMUTextPane();

		Border b = BorderFactory.createEtchedBorder();
		Border e = BorderFactory.createEmptyBorder(8, 10, 8, 8);
		label.setBorder(BorderFactory.createCompoundBorder(b, e));
		if (m_model.isWildfire())
			label.setText(msgs.getString("PLATFORMGRAPH_LABEL_WF_TXT"));
		else
			label.setText(msgs.getString("PLATFORMGRAPH_LABEL_TXT"));
		content.add(label, BorderLayout.NORTH);

		// ------------------------------------
		// Center panel - show diagram and info
		// ------------------------------------
		JPanel pan = new JPanel(new GridBagLayout());

		// gridy RELATIVE places each component added with these constraints in column 0, below the
		// previous one, so the glyph, side panel and message area stack vertically.
		GridBagConstraints gc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0);

		pan.add(m_glyph, gc);
		// The side panel labels must exist before reselectSbb, because selectSbb writes straight
		// into them.
		buildSbbPanel();
		// Shows the initial selection, which the glyph constructor sets to cell (0,0).
		m_glyph.reselectSbb();
		// The side panel gets half weight and 25 pixels of internal padding; Wildfire raises this
		// to weight .7 and padding 65.
		gc.weightx = .5;
		gc.weighty = .5;
		gc.insets = new Insets(2, 0, 2, 0);
		gc.ipady = 25;
		if (m_model.isWildfire()) {
			gc.weightx = .7;
			gc.weighty = .7;
			gc.ipady += 40;
		}

		pan.add(m_panSbb, gc);
		gc.insets = new Insets(2, 2, 2, 2);
		// Zero weight keeps the message area at its natural height so extra space goes to the
		// glyph and side panel.
		gc.weightx = 0;
		gc.weighty = 0;
		gc.ipady = 10;
		pan.add(m_pointerMsgs, gc);
		content.add(pan, BorderLayout.CENTER);

		// ------------------------------------
		// Bottom panel - close and help
		// ------------------------------------
		JPanel panBottom = new JPanel();

		JButton btCancel = new JButton(msgs.getString("CLOSE_TXT"));
		btCancel.setToolTipText(msgs.getString("TOOLTIP_CLOSE_TXT"));
		m_pointerMsgs.registerComponent(btCancel);

		JButton btHelp = new JButton(msgs.getString("HELP_TXT"));
		btHelp.setToolTipText(msgs.getString("TOOLTIP_HELP_TXT"));
		btHelp.setActionCommand("resources_htm");
		m_pointerMsgs.registerComponent(btHelp);

		panBottom.add(btCancel);
		panBottom.add(btHelp);
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				setVisible(false); // hide the ApwPlatformGraph
				dispose();
			}
		});
		// Copied into a final local so the anonymous help listener below can use it.
		final ApwWizardFrame wfm = m_apw.getWizardFrame();

		btHelp.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {

				// A null helpCB means no help files are available, so a message dialog appears
				// instead; otherwise the event, with action command "resources_htm", is forwarded
				// to the help callback.
				if (wfm.helpCB == null)
					JOptionPane.showMessageDialog(ApwPlatformGraph.this, msgs
							.getString("HELP_FILES_NOT_AVAILABLE_TXT"), msgs
							.getString("CAPM_ERROR_TXT"),
							JOptionPane.PLAIN_MESSAGE);
				else
					wfm.helpCB.actionPerformed(event);

			}
		});
		panBottom.setBorder(BorderFactory.createEmptyBorder(2, 2, 10, 2));
		content.add(panBottom, BorderLayout.SOUTH);
		m_pointerMsgs.registerComponent(btCancel);

		// pack sets preferred sizes first; setSize below then overrides the window size with the
		// computed minimum.
		pack();

		// Enforce the minimum size
		Dimension minimum = msgs.getDimension("GRAPH_MINIMUM_SIZE");
		// The fixed allowance is 14 pixels wide and 343 tall, added to the glyph's minimum size,
		// plus 40 more for Wildfire. Each dimension of GRAPH_MINIMUM_SIZE is then raised to at
		// least this. Example: glyph minimum 300x200 gives 314x543, and a resource size of 400x500
		// becomes 400x543.
		Dimension good = new Dimension(14, 245 + 98);
		Dimension glyphMinimum = m_glyph.getMinimumSize();
		good.width = good.width + glyphMinimum.width;
		good.height = good.height + glyphMinimum.height;

		if (m_model.isWildfire()) {
			good.height += 40;
		}

		if (good.width > minimum.width)
			minimum.width = good.width;
		if (good.height > minimum.height)
			minimum.height = good.height;
		// The Sizer is handed the final minimum and listens to this window's component events.
		Sizer sizeMonitor = new Sizer(minimum);

		setSize(minimum);
		addComponentListener(sizeMonitor);

		// The glyph's key bindings use WHEN_FOCUSED, so they work only while it owns focus.
		m_glyph.requestFocus();
	}

	// Panel describing the selected system bay
	private void buildSbbPanel() {
		String title = m_nomoduletxt;
		m_panSbb.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), title));

		// A horizontal box: a vertical column of assignment labels on the left and the partition
		// legend on the right.
		final Box panAssignment = new Box(BoxLayout.X_AXIS);
		final Box panJusticize = new Box(BoxLayout.Y_AXIS);

		lHpAssign = new JLabel("   ");
		lHpAssign.setHorizontalTextPosition(SwingConstants.LEFT);
		panJusticize.add(lHpAssign);
		lSpAssign = new JLabel("   ");
		lSpAssign.setHorizontalAlignment(SwingConstants.LEFT);
		panJusticize.add(lSpAssign);
		// lLocation is created only for non-Wildfire models and stays null otherwise, so every use
		// in selectSbb sits behind the same isWildfire check. On Wildfire the bottom spacing moves
		// to lSpAssign instead.
		if (!m_model.isWildfire()) {
			lLocation = new JLabel("   ");
			lLocation.setHorizontalAlignment(SwingConstants.LEFT);
			lLocation.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			panJusticize.add(lLocation);
		} else {
			lSpAssign.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		}
		panAssignment.add(panJusticize);

		iconHpLegend = new LegendIcon(null, 16, 24);

		final JPanel panIcon = new JPanel(new BorderLayout());

		lHpLegend = new JLabel(msgs.getString("LEGEND_UNASSIGNED_TXT"),
				iconHpLegend, SwingConstants.RIGHT);
		lHpLegend.setHorizontalTextPosition(SwingConstants.LEFT);
		lHpLegend.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		panIcon.add(lHpLegend, BorderLayout.NORTH);
		panAssignment.add(panIcon);

		m_panSbb.add(panAssignment, BorderLayout.NORTH);

		final JScrollPane scroller = new JScrollPane();
		// These four headings match the ones selectSbb uses, and every row it builds has four
		// strings in this order.
		String[] columnName = { "Resource", "Status", "Memory (MB)",
				"Connected I/O" };
		tabResources = new CapmTable();
		// The table starts with no rows until the first selection fills it.
		tabResources.setModel(new StaticTableModel(new Object[][] {}, columnName));
		tabResources.setRowSelectionAllowed(false);
		String toolTip = null;
		if (m_model.isWildfire()) {
			toolTip = msgs.getString("TOOLTIP_RESOURCES_WF_TXT");
		} else {
			toolTip = msgs.getString("TOOLTIP_RESOURCES_TXT");
		}
		tabResources.setToolTipText(toolTip);
		scroller.getViewport().add(tabResources);
		scroller.setToolTipText(toolTip);
		// Wildfire gets a taller scroller, 70 pixels against 30.
		if (m_model.isWildfire()) {
			scroller.setMaximumSize(new Dimension(80, 70));
			scroller.setPreferredSize(new Dimension(80, 70));
		} else {
			scroller.setMaximumSize(new Dimension(80, 30));
			scroller.setPreferredSize(new Dimension(80, 30));
		}
		m_pointerMsgs.registerComponent(scroller);
		m_pointerMsgs.registerComponent(tabResources);
		m_panSbb.add(scroller, BorderLayout.CENTER);
	}

	/**
	 * Shows the assignment and the resources of the selected system bay.
	 * 
	 * @param sbb the selected system bay, or null if none is selected
	 * @param col column of the selected system bay
	 * @param row row of the selected system bay
	 */
	private void selectSbb(PGraphical sbb, int col, int row) {
		String s;
		String title;
		// ------------------------------
		// Top section - System Bay Info
		// ------------------------------
		if (sbb != null) {
			// The title becomes the module prefix, a space, then the bay's path from
			// ApwClient.getPathToSBB.
			title = m_moduleprefix + " " + ApwClient.getPathToSBB(sbb);
			if (!m_model.isWildfire()) {
				// A location is shown only when the glyph returns one; null leaves the label as
				// three spaces.
				s = m_glyph.getLocation(col, row);
				if (s != null) {
					s = msgs.getString("DUO_LOCPREFIX_TXT") + " " + s;
				} else {
					s = "   ";
				}
				lLocation.setText(s);
			}
		} else {
			title = m_nomoduletxt;
			if (!m_model.isWildfire()) {
				lLocation.setText("   ");
			}
		}
		m_panSbb.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), title));

		// HP assigned
		if (sbb != null) {
			// A cell equal to UNASSIGNED belongs to no hard partition, which sends control to the
			// "unassigned" branch below.
			int index = m_partitions.get(col, row);
			if (index != UNASSIGNED) {
				PPartition hp = m_map.getPartition(index);
				s = null;
				if (m_model.isWildfire()) {
					// Wildfire identifies partitions by numeric key; other models use the name,
					// and a null or empty name becomes UNNAMED_TXT.
					s = Integer.toString(hp.getKey());
				} else {
					s = hp.getName();
					if (s == null || s.equals("")) {
						s = msgs.getString("UNNAMED_TXT");
					}
				}
				s = msgs.getString("ASSIGNED_TO_HP_TXT") + " " + s;
				lHpAssign.setText(s);
				lHpLegend.setText(msgs.getString("LEGEND_PARTITION_TXT"));
				// The legend color comes from the client color map keyed by the partition key, and
				// that same key is the icon text.
				iconHpLegend.setColor(m_apw.getColorMap().get(hp.getKey()));
				iconHpLegend.setText(Integer.toString(hp.getKey()));

				// SP assigned
				index = hp.getMatrix().get(col, row);
				if (index != UNASSIGNED) {
					PPartition sp = hp.getPartition(index);
					s = null;
					if (m_model.isWildfire()) {
						s = Integer.toString(sp.getKey());
					} else {
						s = sp.getName();
						if (s == null || s.equals("")) {
							s = msgs.getString("UNNAMED_TXT");
						}
					}
					s = msgs.getString("ASSIGNED_TO_SP_TXT") + " " + s;
					lSpAssign.setText(s);
				} else {
					lSpAssign.setText("   ");
				}
			} else {
				lHpAssign.setText(msgs.getString("UNASSIGNED_TXT"));
				lSpAssign.setText("   ");
				lHpLegend.setText(msgs.getString("LEGEND_UNASSIGNED_TXT"));
				// An unassigned bay gets an icon in the window's background color with the text
				// "U".
				iconHpLegend.setColor(getBackground());
				iconHpLegend.setText("U");
			}
		} else {
			lHpAssign.setText("   ");
			lSpAssign.setText("   ");
		}

		// ------------------------------
		// Scrolling section - Resources
		// ------------------------------
		final String[] columnName = { "Resource", "Status", "Memory (MB)",
				"Connected I/O" };
		// Each child of the bay that is a CPU, memory board or IOP yields one four-string row;
		// other types fall to default and add nothing.
		final ArrayList<String[]> info = new ArrayList<String[]>();
		PComponent p, q;
		// One buffer is shared by every row and cleared with setLength(0) before each connection
		// string is built.
		final StringBuffer connect = new StringBuffer(128);
		if (sbb != null) {
			for (p = sbb.getFirstChild(); p != null; p = p.getNextSibling()) {
				final String[] rowInfo = new String[4];
				// The status text key is built from the numeric status for every component type;
				// for example, status 0 gives "CPU_STATUS_0_TXT".
				rowInfo[1] = msgs.getString("CPU_STATUS_" + p.getStatus()
						+ "_TXT");
				switch (p.getType()) {
				case TYPE_CPU:
					rowInfo[0] = "CPU " + p.getKey();
					// A size of -1 shows "-" instead of a number.
					if (p.getSize() != -1) {
						rowInfo[2] = Integer.toString(p.getSize());
					} else {
						rowInfo[2] = "-";
					}
					rowInfo[3] = "-";
					if (!m_model.isWildfire()) {
						// Only non-Wildfire CPUs follow their cable; on Wildfire the connection
						// column stays "-". The cable end's parent is the riser, and the riser's
						// parent is the drawer.
						q = p.followCable();
						if (q != null) {
							final PComponent ioriser = q.getParent();
							final PComponent iodrawer = ioriser.getParent();
							connect.setLength(0);
							// The drawer key comes first, then a prefix is inserted at the front.
							// Example: drawer key 2, riser key 5 with 3 children and cable end key
							// 1 give "IORiser 2-5-1". A riser with one child gives "IODrawer 2-5".
							if (iodrawer != null) {
								connect.append(iodrawer.getKey());
								connect.append("-");
							}
							if (ioriser.getNumChildren() > 1) {
								connect.insert(0, "IORiser ");
								connect.append(ioriser.getKey());
								connect.append("-");
								connect.append(q.getKey());
							} else {
								connect.insert(0, "IODrawer ");
								connect.append(ioriser.getKey());
							}
							// A riser of TYPE_RISER shows "Internal", whatever connection string
							// was built.
							if (ioriser.getType() == TYPE_RISER) {
								rowInfo[3] = "Internal";
							} else {
								rowInfo[3] = connect.toString();
							}
						} else {
							// With no cable, a nonzero status shows "Not Connected" and status 0
							// shows "-".
							if (p.getStatus() != 0) {
								rowInfo[3] = "Not Connected";
							} else {
								rowInfo[3] = "-";
							}
						}
					}
					info.add(rowInfo);
					break;
				case TYPE_MEMORY:
					rowInfo[0] = "Memory " + p.getKey();
					// A memory board whose status is not 0 shows "-" whatever its size.
					if (p.getStatus() != 0) {
						rowInfo[2] = "-";
					} else {
						// For status 0, a size of -1 shows "Unknown"; any other size shows, for
						// example, "512 MB".
						if (p.getSize() != -1) {
							rowInfo[2] = Integer.toString(p.getSize()) + " MB";
						} else {
							rowInfo[2] = "Unknown";
						}
					}
					rowInfo[3] = "-";
					info.add(rowInfo);
					break;
				case TYPE_IOP:
					rowInfo[0] = "IOP " + p.getKey();
					rowInfo[2] = "-";
					// IOP connection strings have no drawer key and no "Internal" case. Example:
					// riser key 5 with two children and cable end 1 give "IORiser 5-1".
					q = p.followCable();
					if (q != null) {
						final PComponent ioriser = q.getParent();
						final PComponent iodrawer = ioriser.getParent();
						connect.setLength(0);
						if (ioriser.getNumChildren() > 1) {
							connect.append("IORiser ");
							connect.append(ioriser.getKey());
							connect.append("-");
							connect.append(q.getKey());
						} else {
							connect.append("IODrawer ");
							connect.append(ioriser.getKey());
						}
						rowInfo[3] = connect.toString();
					} else {
						if (p.getStatus() != 0) {
							rowInfo[3] = "Not Connected";
						} else {
							rowInfo[3] = "-";
						}
					}
					info.add(rowInfo);
					break;
				default:
					break;
				}
			}
		}
		// When sbb is null the list is empty, so the table is cleared.
		tabResources.setModel(new StaticTableModel(info, columnName));

	}

	// ---------------------------------------------------------------------
	// Implementation of the MapListener interface
	// ---------------------------------------------------------------------
	public void partitionDataChanged() {
		// Data changes within the same map need only a repaint and a fresh side panel.
		refresh();
	}

	/**
	 * All derived fields are re-read from the new map. glyph.init runs before refresh so that a
	 * selection lying outside the new grid is cleared before reselectSbb uses it.
	 */
	public void partitionMapChanged(PPartitionMap newMap) {
		m_map = newMap;
		m_model = m_map.getPhysicalModel();
		m_partitions = m_map.getMatrix();
		m_glyph.init(m_map);
		refresh();
	}

	// ---------------------------------------------------------------------
	// Public
	// ---------------------------------------------------------------------
	public void refresh() {
		RepaintManager
				.currentManager(m_glyph).markCompletelyDirty(m_glyph);
		invalidate();
		m_glyph.invalidate();
		m_glyph.reselectSbb();
	}

	// ---------------------------------------------------------------------
	// PartitionMapGlyph that supports system bay selection via the keyboard
	// or mouse.
	// ---------------------------------------------------------------------
	final static class SelectableGlyph extends PartitionMapGlyph {
		/**
		 * Selected column and row. A -1 in m_sel_x means no selection, and every key action then
		 * jumps back to (0,0).
		 */
		int m_sel_x, m_sel_y;
		/**
		 * Reused by every paint to outline the selected cell.
		 */
		private Rectangle m_rect;
		final ApwPlatformGraph m_graph;

		protected SelectableGlyph(final ApwPlatformGraph graph, ApwClient theApw, PPartitionMap model) {
			super(theApw, model);
			m_graph = graph;
			final SelectableGlyph glyph = this;
			// Starting at (0,0) makes the first reselectSbb show the top-left bay.
			m_sel_x = m_sel_y = 0;
			m_rect = new Rectangle();

			this.setRequestFocusEnabled(true);
			final InputMap inputmap = this.getInputMap(WHEN_FOCUSED);
			inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
					"selectNext");
			inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
					InputEvent.SHIFT_MASK), "selectPrev");
			inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "goDown");
			inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "goUp");
			inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "goLeft");
			inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
					"goRight");
			final ActionMap actionmap = this.getActionMap();
			actionmap.put("selectNext", new AbstractAction("selectNext") {
				public void actionPerformed(final ActionEvent e) {
					// Tab advances the column and wraps; when the column wraps to 0 the row also
					// advances and wraps. In a 4x2 grid, (3,0) becomes (0,1) and (3,1) becomes
					// (0,0).
					if (glyph.m_sel_x == -1) {
						glyph.m_sel_x = glyph.m_sel_y = 0;
					} else {
						glyph.m_sel_x = (glyph.m_sel_x + 1) % glyph.m_nx;
						if (glyph.m_sel_x == 0) {
							glyph.m_sel_y = (glyph.m_sel_y + 1) % glyph.m_ny;
						}
					}
					graph.refresh();
				}
			});
			actionmap.put("selectPrev", new AbstractAction("selectPrev") {
				public void actionPerformed(final ActionEvent e) {
					if (glyph.m_sel_x == -1) {
						glyph.m_sel_x = glyph.m_sel_y = 0;
					} else {
						// The row is moved back before the column, while the column is still 0.
						// Adding count minus 1 and taking the remainder avoids a negative result:
						// in a 4x2 grid, (0,1) becomes (3,0) and (0,0) becomes (3,1).
						if (glyph.m_sel_x == 0) {
							glyph.m_sel_y = (glyph.m_sel_y + (glyph.m_ny - 1))
									% glyph.m_ny;
						}
						glyph.m_sel_x = (glyph.m_sel_x + (glyph.m_nx - 1))
								% glyph.m_nx;
					}
					graph.refresh();
				}
			});
			actionmap.put("goDown", new AbstractAction("goDown") {
				public void actionPerformed(final ActionEvent e) {
					if (glyph.m_sel_x == -1) {
						glyph.m_sel_x = glyph.m_sel_y = 0;
					} else {
						// Arrow keys stop at the grid edges instead of wrapping.
						if (glyph.m_sel_y < glyph.m_ny - 1) {
							glyph.m_sel_y++;
						}
					}
					graph.refresh();
				}
			});
			actionmap.put("goUp", new AbstractAction("goUp") {
				public void actionPerformed(final ActionEvent e) {
					if (glyph.m_sel_x == -1) {
						glyph.m_sel_x = glyph.m_sel_y = 0;
					} else {
						if (glyph.m_sel_y > 0) {
							glyph.m_sel_y--;
						}
					}
					graph.refresh();
				}
			});
			actionmap.put("goRight", new AbstractAction("goRight") {
				public void actionPerformed(final ActionEvent e) {
					if (glyph.m_sel_x == -1) {
						glyph.m_sel_x = glyph.m_sel_y = 0;
					} else {
						if (glyph.m_sel_x < glyph.m_nx - 1) {
							glyph.m_sel_x++;
						}
					}
					graph.refresh();
				}
			});
			actionmap.put("goLeft", new AbstractAction("goLeft") {
				public void actionPerformed(final ActionEvent e) {
					if (glyph.m_sel_x == -1) {
						glyph.m_sel_x = glyph.m_sel_y = 0;
					} else {
						if (glyph.m_sel_x > 0) {
							glyph.m_sel_x--;
						}
					}
					graph.refresh();
				}
			});

			this.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					final int height = glyph.getHeight();
					final int width = glyph.getWidth();
					// Integer division maps a click to a cell. Leftover pixels past the last full
					// box give an index equal to the count, and the bounds check rejects them.
					// Example: width 403 with 4 columns gives boxwidth 100, so a click at x 402
					// maps to 4 and is ignored.
					final int boxheight = height / glyph.m_ny;
					final int boxwidth = width / glyph.m_nx;
					final int x = e.getX() / boxwidth;
					final int y = e.getY() / boxheight;
					if (x < glyph.m_nx && y < glyph.m_ny) {
						glyph.m_sel_x = x;
						glyph.m_sel_y = y;
						graph.refresh();
					}
				}
			});

		}

		protected void reselectSbb() {
			// Without a valid selection, selectSbb is not called, so the side panel keeps its
			// previous content.
			if (m_sel_x > -1 && m_sel_x < m_nx && m_sel_y > -1
					&& m_sel_y < m_ny) {
				PGraphical sbb = (PGraphical) m_components.get(m_sel_x, m_sel_y);
				m_graph.selectSbb(sbb, m_sel_x, m_sel_y);
			}
		}

		public void init(final PPartitionMap map) {
			super.init(map);
			// After the base init, a selection outside the grid bounds is cleared to -1 in both
			// coordinates.
			if (m_sel_x != -1 && (m_sel_x >= m_nx || m_sel_y >= m_ny)) {
				m_sel_x = m_sel_y = -1;
			}
		}

		public boolean isManagingFocus() {
			// Returning true keeps Tab inside the glyph, so the selectNext and selectPrev bindings
			// receive it.
			return true; // Keep Tab for ourselves
		}

		/**
		 * Draws a 3-pixel outline inset by one pixel around the selected cell. The last column and
		 * row absorb the leftover pixels. Example: width 403, 4 columns, column 3 selected:
		 * boxwidth 100, thisx 103, rectangle x 301, width 101 minus 1 = 100.
		 */
		protected void paintComponent(final Graphics g) {
			super.paintComponent(g);
			if (m_sel_x != -1 && m_sel_y != -1) {
				final Graphics2D g2D = (Graphics2D) g;
				final int height = getHeight();
				final int width = getWidth();
				final int boxheight = height / m_ny;
				final int boxwidth = width / m_nx;
				final int x = boxwidth;
				final int y = boxheight;
				int thisx, thisy;
				if (m_sel_x == m_nx - 1) {
					thisx = x + width % m_nx;
				} else {
					thisx = x;
				}
				if (m_sel_y == m_ny - 1) {
					thisy = y + height % m_ny;
				} else {
					thisy = y;
				}
				m_rect.x = m_sel_x * boxwidth + 1;
				m_rect.y = m_sel_y * boxheight + 1;
				m_rect.width = thisx - 2;
				m_rect.height = thisy - 2;
				if (m_sel_x == m_nx - 1) {
					m_rect.width--;
				}
				if (m_sel_y == m_ny - 1) {
					m_rect.height--;
				}
				Stroke old = g2D.getStroke();
				g2D.setStroke(new BasicStroke(3.0f));
				g2D.draw(m_rect);
				g2D.setStroke(old);
			}
		}

	}
}// End Class
