/*
 * Swing form that edits a proxy setup and can launch itself in a frame. It is the class that Main
 * starts in a child JVM. Four sub-panels are seeded from one initial configuration. Mode changes
 * and test requests come back through actionPerformed. getConfiguration reads the current widget
 * values into a new ProxyConfiguration, and testConnection passes that to the test panel. The
 * panels must all exist before the listeners are attached and before the first test runs.
 */
package com.ixrito.proxy.ui;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.ds.ProxyType;
import com.ixrito.proxy.ui.components.HostsIgnorePanel;
import com.ixrito.proxy.ui.components.HostsPortsPanel;
import com.ixrito.proxy.ui.components.ProxyTypePanel;
import com.ixrito.proxy.ui.components.TestConnectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ProxyPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	protected ProxyTypePanel proxyTypePanel;
	protected HostsPortsPanel hostsPortsPanel;
	protected HostsIgnorePanel hostsIgnorePanel;
	protected TestConnectionPanel testConnectionPannel;
	
	/**
	 * Used only to seed the sub-panels. Later edits are read from the widgets, not from this
	 * object.
	 */
	protected ProxyConfiguration initialConfiguration;
	
	public ProxyPanel() {
		this(new ProxyConfiguration());
	}
	
	/**
	 * The order matters. initGUI creates every sub-panel that enableListners and testConnection
	 * reach through getConfiguration, so a connection test runs once as soon as the form is built.
	 */
	public ProxyPanel(ProxyConfiguration initialConfiguration) {
		this.initialConfiguration = initialConfiguration;
		initGUI();
		enableListners();
		testConnection();
	}
	
	protected void initGUI(){
		GridBagLayout layout = new GridBagLayout();
		// There are two equal columns. The host and ignore rows get most of the extra vertical
		// space, and the type and test rows get the least.
		layout.columnWeights = new double[]{0.5,0.5};
		layout.rowWeights = new double[]{0.1,0.4,0.4,0.1};
		setLayout(layout);
		
		{
			// The type selector fills only column 0. The panels below span both columns with
			// gridwidth 2.
			proxyTypePanel = new ProxyTypePanel(initialConfiguration);
			GridBagConstraints gbc_proxyTypePanel = new GridBagConstraints();
			gbc_proxyTypePanel.fill = GridBagConstraints.HORIZONTAL;
			gbc_proxyTypePanel.gridx = 0;
			gbc_proxyTypePanel.gridy = 0;
			add(proxyTypePanel, gbc_proxyTypePanel);
		}
		{
			hostsPortsPanel = new HostsPortsPanel(initialConfiguration);
			GridBagConstraints gbc_hostsPortsPanel = new GridBagConstraints();
			gbc_hostsPortsPanel.gridwidth = 2;
			gbc_hostsPortsPanel.fill = GridBagConstraints.BOTH;
			gbc_hostsPortsPanel.gridx = 0;
			gbc_hostsPortsPanel.gridy = 1;
			add(hostsPortsPanel, gbc_hostsPortsPanel);
		}
		// Sets the initial enabled state of the host fields. It needs proxyTypePanel and
		// hostsPortsPanel to exist, so it cannot move above their creation.
		changeProxyType();
		{
			hostsIgnorePanel = new HostsIgnorePanel(initialConfiguration);
			GridBagConstraints gbc_hostsIgnorePanel = new GridBagConstraints();
			gbc_hostsIgnorePanel.gridwidth = 2;
			gbc_hostsIgnorePanel.fill = GridBagConstraints.BOTH;
			gbc_hostsIgnorePanel.gridx = 0;
			gbc_hostsIgnorePanel.gridy = 2;
			add(hostsIgnorePanel, gbc_hostsIgnorePanel);
		}
		{
			testConnectionPannel = new TestConnectionPanel(initialConfiguration);
			GridBagConstraints gbc_testConnectionPanel = new GridBagConstraints();
			gbc_testConnectionPanel.gridwidth = 2;
			gbc_testConnectionPanel.fill = GridBagConstraints.BOTH;
			gbc_testConnectionPanel.gridx = 0;
			gbc_testConnectionPanel.gridy = 3;
			add(testConnectionPannel, gbc_testConnectionPanel);
		}
	}
	
	/**
	 * This panel listens to both the mode selector and the test panel, and actionPerformed tells
	 * them apart by command string.
	 */
	protected void enableListners() {
		proxyTypePanel.addActionListner(this);
		testConnectionPannel.addActionListener(this);
	}

	/**
	 * Builds a new configuration on each call from the current form values. A value changed in the
	 * form takes effect on the next call.
	 */
	public ProxyConfiguration getConfiguration(){
		// Proxy type
		ProxyType type = proxyTypePanel.getProxyType();
		// Ports and Hosts
		String httpHost = hostsPortsPanel.getHttpHost();
		Integer httpPort = hostsPortsPanel.getHttpPort();
		String socksHost = hostsPortsPanel.getSocksHost();
		Integer socksPort = hostsPortsPanel.getSocksPort();
		Integer socksVersion = hostsPortsPanel.getSocksVersion();
		// Authentication
		String username = hostsPortsPanel.getUsername();
		char[] password = hostsPortsPanel.getPassword();
		// Ignored hosts
		String[] ignoredHosts = hostsIgnorePanel.getIgnoredHosts();
		
		return new ProxyConfiguration(type,httpHost,httpPort,socksHost,socksPort,socksVersion,ignoredHosts, username, password);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Only "TestConnection" and "ProxyTypeChange" are handled. Any other command is ignored.
		switch (e.getActionCommand()) {
		case "TestConnection":
			testConnection();
			break;
		case "ProxyTypeChange":
			changeProxyType();
			break;
		default:
			break;
		}
		
	}
	
	protected void testConnection() {
		testConnectionPannel.testConnection(getConfiguration());
	}
	
	private void changeProxyType() {
		
		// Host and port fields are editable only in MANUAL mode. NONE and SYSTEM both disable
		// them.
		if(proxyTypePanel.getProxyType().equals(ProxyType.MANUAL)){
			hostsPortsPanel.setEnable(true);
		}else{
			hostsPortsPanel.setEnable(false);
		}
		
	}
	
	/**
	 * Shows the panel in a frame sized to its preferred layout, and closing the frame ends the
	 * JVM.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.add(new ProxyPanel());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

}
