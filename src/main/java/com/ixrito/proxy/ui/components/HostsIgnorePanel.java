/*
 * Shows the configured ignored hosts in one editable text area, joined by commas under a titled
 * border, and splits the edited text back into an array on request.
 */
package com.ixrito.proxy.ui.components;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.utils.StringUtils;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class HostsIgnorePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	protected JTextArea ignoreHosts;
	
	public HostsIgnorePanel(ProxyConfiguration config) {
		initGUI(config);
	}

	private void initGUI(ProxyConfiguration config) {
		this.setLayout(new GridLayout(0, 1, 0, 0));
		this.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Ignore the following hosts and domains:", TitledBorder.LEADING,
				TitledBorder.DEFAULT_POSITION));
		String[] ignoredHosts = config.getIgnoredHosts();
		// Joined with ", " so that the split in getIgnoredHosts reads this text back into the same
		// entries.
		String text = StringUtils.join(ignoredHosts, ", ");
		this.ignoreHosts = new JTextArea(text);
		this.add(ignoreHosts);
	}
	
	public String[] getIgnoredHosts() {
		// Splits on a comma with at most one whitespace before it and any after it: "a.com ,
		// b.com" gives [a.com, b.com], and empty text gives one empty string.
		return ignoreHosts.getText().split("\\s?,\\s*");
	}

}
