/* Stand-in for the management console's partition layout panel (stubs/, see README): a GridBagLayout of stacked parts or label rows. */
package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Children added with add(Component) are stacked top to bottom (vertical) or left to right, one
 * partition each. The layout string gives one size rule per child in add order: "p" keeps the
 * preferred size, "r" shares the rest; the last rule repeats. addRow adds a label and a field
 * stretched horizontally; rows and plain partitions are not meant to be mixed in a horizontal
 * panel.
 */
public class JPartitionPanel extends JPanel {
    private static final int GAP = 5;

    private final boolean vertical;
    private final String[] rules;
    private final int gap;
    private int parts;
    private int rows;

    public JPartitionPanel() {
        this(true, null, null);
    }

    public JPartitionPanel(String title) {
        this(true, null, title);
    }

    public JPartitionPanel(boolean vertical, String layout, String title) {
        this(vertical, layout, title, GAP);
    }

    private JPartitionPanel(boolean vertical, String layout, String title, int gap) {
        super(new GridBagLayout());
        this.vertical = vertical;
        this.rules = (layout == null || layout.trim().isEmpty()) ? new String[] {"r"} : layout.split(",");
        this.gap = gap;
        if (title != null && title.length() > 0) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    /** Adds a row of a label and the component, the component stretched horizontally. */
    public void addRow(String label, JComponent c) {
        int line = vertical ? parts + rows : rows;
        int top = line == 0 ? 0 : gap;

        JLabel l = new JLabel(label);
        l.setLabelFor(c);
        GridBagConstraints lc = new GridBagConstraints();
        lc.gridx = 0;
        lc.gridy = line;
        lc.anchor = GridBagConstraints.WEST;
        lc.insets = new Insets(top, 0, 0, gap);
        add(l, lc);

        GridBagConstraints cc = new GridBagConstraints();
        cc.gridx = 1;
        cc.gridy = line;
        cc.weightx = 1.0;
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.anchor = GridBagConstraints.WEST;
        cc.insets = new Insets(top, 0, 0, 0);
        add(c, cc);
        rows++;
    }

    public Border getPreferredBorder() {
        return BorderFactory.createEmptyBorder(5, 5, 5, 5);
    }

    /** A panel with c at the top and the rest of the room empty, inside a 5 px border. */
    public static JComponent wrap(JComponent c) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(c, BorderLayout.NORTH);
        return panel;
    }

    public static JPartitionPanel merge(String layout, boolean vertical, JComponent[] comps) {
        return merge(layout, vertical, GAP, 0, 0, comps);
    }

    /** A new panel with comps added in order; a null entry becomes an empty filler. */
    public static JPartitionPanel merge(String layout, boolean vertical, int gap, int unused1, int unused2,
            JComponent[] comps) {
        JPartitionPanel panel = new JPartitionPanel(vertical, layout, null, gap);
        for (JComponent c : comps) {
            panel.add(c != null ? c : Box.createGlue());
        }
        return panel;
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        if (constraints == null) {
            constraints = nextPartition();
        }
        super.addImpl(comp, constraints, index);
    }

    private GridBagConstraints nextPartition() {
        String rule = rules[Math.min(parts, rules.length - 1)].trim();
        double weight = rule.equalsIgnoreCase("r") ? 1.0 : 0.0;
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        if (vertical) {
            int line = parts + rows;
            gc.gridx = 0;
            gc.gridy = line;
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.weightx = 1.0;
            gc.weighty = weight;
            gc.insets = new Insets(line == 0 ? 0 : gap, 0, 0, 0);
        } else {
            gc.gridx = parts;
            gc.gridy = 0;
            gc.weightx = weight;
            gc.weighty = 1.0;
            gc.insets = new Insets(0, parts == 0 ? 0 : gap, 0, 0);
        }
        parts++;
        return gc;
    }
}
