/*
 * Shows one stock's chart for a chosen period, with a period combo box in the toolbar. The
 * constructor builds the layout, selects the entry for the starting period code, observes
 * stock.data and draws the chart. A combo selection changes periodCode and redraws, and a
 * "QG_chart" notification reloads the image.
 */
package unnamed;

import com.branotia.qg.jfc.BaseWindow;
import com.branotia.qg.ptf.Stock;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ChartWindow
	extends BaseWindow
	implements WindowListener, ActionListener,
						 RefreshableObserver, MouseListener {

	/**
	 * Holds a code from chartPeriods[1], not a combo box index.
	 */
	public int periodCode;

	public final JLabel chartLabel = new JLabel();
	public Stock stock;

	public final JComboBox periodSelector
		= new JComboBox(chartPeriods[0]);

	public final void update(final Observable observable, final Object obj) {

		// Only the "QG_chart" argument redraws the chart; every other notification goes to
		// BaseWindow.update.
		if (obj.equals("QG_chart"))
		{
			updateChartIcon(chartLabel, stock, periodCode);
		}
		else
		{
			super.update(observable, obj);
		}
	}

	public final void setStatusText(String string) {
		chartLabel.setText(string);
	}

	public final void buildLayout(final int i) {
		// windowSize and windowId are set before super.buildLayout(i) so they are already in place
		// when it runs.
		windowSize.setSize(522, 326);
		super.setWindowTitle(new StringBuffer().append("Chart: ").append(stock.getDisplayName())
																			 .toString());

		windowId = "cv";
		super.buildLayout(i);
		periodSelector.addActionListener(this);
		toolBar.setLayout(new BorderLayout());
		toolBar.add(periodSelector, BorderLayout.WEST);
		toolBar.setFloatable(false);
		chartLabel.setHorizontalAlignment(SwingConstants.CENTER);
		chartLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		chartLabel.setVerticalAlignment(SwingConstants.CENTER);
		chartLabel.setVerticalTextPosition(SwingConstants.CENTER);
		contentPanel.add(chartLabel, BorderLayout.CENTER);

	}

	public final int getUpdateCount() {
		return periodCode;
	}

	public static final void updateChartIcon(final JLabel chartLabel, final Stock stock, final int periodCode) {
		ImageIcon imageicon = null;

		// A standalone run reads a file named "<key>.<period>" from AppUtils2.cacheDir, e.g. key
		// ibm and period 4 give "ibm.4"; an applet reads the bytes stored under
		// "QG_chart.<period>".
		if (AppUtils2.applet == null) {

			imageicon = AppUtils.loadIcon(new File(AppUtils2.cacheDir, new StringBuffer()
				.append(stock.getKey()).append(".").append(periodCode).toString()));

		} else {
			final byte bytes[] =
				(byte[]) stock.
				getValue(new StringBuffer().append("QG_chart.").append(periodCode)
					.toString());

			if (bytes != null && bytes.length > 0)
				imageicon = new ImageIcon(bytes);

		}

		// With no image, for instance when loadIcon returned null because the cache file is
		// missing, the label shows a waiting message until a later "QG_chart" update redraws it.
		if (imageicon != null) {

			chartLabel.setIcon(imageicon);
			chartLabel.setText(null);

		} else {

			chartLabel.setIcon(null);
			chartLabel.setText(new StringBuffer().append(
				"Updating chart for ").append(stock).append("...").toString());

		}

	}

	public final void actionPerformed(final ActionEvent actionevent) {
		if (actionevent.getSource() instanceof JComboBox) {

			// Maps the selected row to its code through the second row of chartPeriods, e.g. "1
			// Year" at index 3 gives 6.
			periodCode =

			 ((Integer) chartPeriods[1][periodSelector.getSelectedIndex()]).

					intValue();

			stock.data.addObserver(this);

			updateChartIcon(chartLabel, stock, periodCode);

		}
		else super.actionPerformed(actionevent);
	}

	public ChartWindow(Stock stock1, int i) {
		stock = stock1;
		periodCode = i;
		buildLayout(1);

		// A code absent from chartPeriods leaves the combo box on its first entry, while
		// periodCode keeps the given value.
		for (int j = 0; j < chartPeriods[1].length; j++) {

			if (i == ((Integer) chartPeriods[1][j]).intValue()) {

				periodSelector.setSelectedIndex(j);
				break;

			}
		}

		frame.setVisible(true);
		stock.data.addObserver(this);
		updateChartIcon(chartLabel, stock, periodCode);

	}

	/**
	 * Row 0 holds the combo box labels and row 1 the period codes at the same indices.
	 */
	public static final Object chartPeriods[][] = {

		{"Intra-day", "5 Day", "3 Month", "1 Year", "2 Year", "5 Year"}, {
		 new Integer(1), new Integer(3),
		 new Integer(4), new Integer(6), new Integer(7), new Integer(8)}

	};

}
