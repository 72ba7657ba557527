/*
 * Shows a Test Connection button next to a status label. On request it checks a proxy
 * configuration on a background thread while the label shows a loading, success or failure icon.
 * The button only carries the TEST_CONNECTION command, so a listener added through
 * addActionListener must call testConnection itself. The configuration given at construction is
 * passed to every test along with the one being tested.
 */
package com.ixrito.proxy.ui.components;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.utils.ProxyUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TestConnectionPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public static final String TEST_CONNECTION = "TestConnection";

	protected JLabel connectionStatus;
	protected JButton testConnectionButton;
	
	protected ProxyConfiguration initialConfiguration;

	public TestConnectionPanel(ProxyConfiguration initialConfiguration) {
		this.initialConfiguration = initialConfiguration;
		initGUI();
	}

	protected void initGUI() {
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), null, TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Two roughly equal columns, with the status icon on the left and the button on the right.
		gridBagLayout.columnWidths = new int[] { 150, 149};
		gridBagLayout.rowHeights = new int[] { 25};
		gridBagLayout.columnWeights = new double[] { 0.5, 0.5};
		gridBagLayout.rowWeights = new double[] { 1.0};
		this.setLayout(gridBagLayout);
		connectionStatus = new JLabel();
		GridBagConstraints gbc_connectionStatus = new GridBagConstraints();
		gbc_connectionStatus.insets = new Insets(0, 0, 0, 5);
		gbc_connectionStatus.anchor = GridBagConstraints.WEST;
		gbc_connectionStatus.gridx = 0;
		gbc_connectionStatus.gridy = 0;
		this.add(connectionStatus, gbc_connectionStatus);
		testConnectionButton = new JButton("Test Connection");
		testConnectionButton.setActionCommand(TEST_CONNECTION);
		GridBagConstraints gbc_testConnectionButton = new GridBagConstraints();
		gbc_testConnectionButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_testConnectionButton.gridx = 1;
		gbc_testConnectionButton.gridy = 0;
		this.add(testConnectionButton, gbc_testConnectionButton);
	}

	/**
	 * Starts a new thread for each call, so the blocking ProxyUtils check runs off the event
	 * dispatch thread; the label shows the loading icon until the result arrives.
	 */
	public void testConnection(final ProxyConfiguration configuration) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageIcon icon = getImage("com/ixrito/proxy/images/loading.gif", "Testing");
				showIcon(icon);
				boolean working = ProxyUtils.testProxyConfiguration(initialConfiguration, configuration);
				icon = working ?  getImage("com/ixrito/proxy/images/ok.png", "OK"): getImage("com/ixrito/proxy/images/error.png", "Not connected");
				showIcon(icon);
			}
			
			private void showIcon(final ImageIcon icon) {
				// Label updates are posted to the event dispatch thread, since Swing components
				// are not to be touched from the worker thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						connectionStatus.setIcon(icon);
						connectionStatus.updateUI();
					}
				});
			}
			
			private ImageIcon getImage(String path, String desc){
				// Resolves the path on the system class loader's classpath. A missing resource
				// yields null, and setting a null icon leaves the label without one.
				URL imgURL = ClassLoader.getSystemClassLoader().getResource(path);
				if (imgURL != null)
					return new ImageIcon(imgURL, desc);
				return null;
			}
		}).start();
	}
	
	public void addActionListener(ActionListener listener){
		testConnectionButton.addActionListener(listener);
	}
	
}
