package allone.util.report.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;

/**
 * A grid whose rows and columns are given as comma-separated sizes: a whole number is a fixed size
 * in pixels, a fraction below 1 is that part of the space left after the fixed sizes and the gaps,
 * and "x" or "*" share what is left after those equally. A component is added with the constraint
 * "(row,col)" and fills its cell.
 */
public class AGridLayout implements LayoutManager2 {
	private double[] rows;
	private double[] cols;
	private int hgap;
	private int vgap;
	private HashMap cellMap = new HashMap();

	public AGridLayout(String rows, String cols, int hgap, int vgap) {
		this.rows = sizesOf(rows);
		this.cols = sizesOf(cols);
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		String cell = constraints.toString().trim();
		String[] rc = cell.substring(1, cell.length() - 1).split(",");
		cellMap.put(comp, new int[] { Integer.parseInt(rc[0].trim()), Integer.parseInt(rc[1].trim()) });
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		cellMap.remove(comp);
	}

	/**
	 * One size per comma-separated entry: -1 for "x" or "*", else the number written.
	 */
	private static double[] sizesOf(String text) {
		String[] entries = text.split(",");
		double[] sizes = new double[entries.length];
		for (int i = 0; i < entries.length; i++) {
			String size = entries[i].trim();
			sizes[i] = size.equals("x") || size.equals("*") ? -1 : Double.parseDouble(size);
		}
		return sizes;
	}

	/**
	 * Returns the start and the length of each cell along one axis; the last "x" or "*" takes
	 * the rounding remainder, so it reaches the far edge.
	 */
	private static int[][] cells(double[] sizes, int start, int length, int gap) {
		int[][] cells = new int[2][sizes.length];
		int left = length - gap * (sizes.length - 1);
		int restNum = 0;
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i] < 0) {
				restNum++;
			} else if (sizes[i] >= 1) {
				cells[1][i] = (int) sizes[i];
				left -= cells[1][i];
			}
		}
		left = Math.max(left, 0);
		int rest = left;
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i] >= 0 && sizes[i] < 1) {
				cells[1][i] = (int) (sizes[i] * left);
				rest -= cells[1][i];
			}
		}
		rest = Math.max(rest, 0);
		int share = restNum == 0 ? 0 : rest / restNum;
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i] < 0) {
				cells[1][i] = (--restNum == 0) ? rest : share;
				rest -= cells[1][i];
			}
			cells[0][i] = start;
			start += cells[1][i] + gap;
		}
		return cells;
	}

	/**
	 * Fixed sizes, gaps and, for the other cells, the largest size of their components.
	 */
	private int span(Container parent, double[] sizes, int gap, int axis, boolean preferred) {
		int total = gap * (sizes.length - 1);
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i] >= 1) {
				total += (int) sizes[i];
				continue;
			}
			int max = 0;
			for (int j = 0; j < parent.getComponentCount(); j++) {
				Component comp = parent.getComponent(j);
				int[] cell = (int[]) cellMap.get(comp);
				if (cell != null && cell[axis] == i) {
					Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
					max = Math.max(max, axis == 0 ? d.height : d.width);
				}
			}
			total += max;
		}
		return total;
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		Insets in = parent.getInsets();
		return new Dimension(span(parent, cols, hgap, 1, preferred) + in.left + in.right,
				span(parent, rows, vgap, 0, preferred) + in.top + in.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int[][] rowCells = cells(rows, in.top, parent.getHeight() - in.top - in.bottom, vgap);
		int[][] colCells = cells(cols, in.left, parent.getWidth() - in.left - in.right, hgap);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			int[] cell = (int[]) cellMap.get(comp);
			if (cell != null) {
				comp.setBounds(colCells[0][cell[1]], rowCells[0][cell[0]], colCells[1][cell[1]], rowCells[1][cell[0]]);
			}
		}
	}
}
