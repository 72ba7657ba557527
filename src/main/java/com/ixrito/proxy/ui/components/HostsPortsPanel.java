/*
 * Builds a form for choosing between an HTTP and a SOCKS proxy, each with a host and a port, plus
 * a SOCKS version and a shared username and password, all prefilled from a ProxyConfiguration. The
 * two radio buttons share one ButtonGroup. Because of that, the getters report only the selected
 * protocol's host, port and version, and return null for the other protocol. Username and password
 * are returned whatever the selection. setEnable greys out or reactivates every control at once.
 */
package com.ixrito.proxy.ui.components;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.utils.ProxyUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class HostsPortsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Chosen in the version combo box when the configuration has no SOCKS version.
	 */
	private static final int DEFAULT_SOCKS_VERSION = 5;
	
	public static final String ALL_SAME_CHECKBOX_CLICK = "AllSameCheckboxClick";
	
	protected ButtonGroup buttonGroup;
	protected JRadioButton useHttp;
	protected JLabel httpLabel;
	protected JTextField httpHost;
	protected JSpinner httpPort;
	protected JRadioButton useSocks;
	protected JLabel socksLabel;
	protected JTextField socksHost;
	protected JSpinner socksPort;
	protected JComboBox<Integer> socksVersion;
	protected JLabel usernameLabel;
	protected JTextField usernameField;
	protected JLabel passwordLabel;
	protected JPasswordField passwordField;

	public HostsPortsPanel(ProxyConfiguration config) {
		initGUI(config);
	}

	protected void initGUI(ProxyConfiguration config) {
		this.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Hosts:", TitledBorder.LEADING,
				TitledBorder.DEFAULT_POSITION));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Weights for columns 0 to 3 (radio button, label, host, port); the host column takes the
		// largest share of extra width.
		gridBagLayout.columnWeights = new double[] { 0.015, 0.085, 0.35, 0.25};
		gridBagLayout.rowWeights = new double[] { 0.25, 0.25, 0.25, 0.25};
		gridBagLayout.rowHeights = new int[] { 7, 7, 7, 7 };
		this.setLayout(gridBagLayout);
		// HTTP
		buttonGroup = new ButtonGroup();
		useHttp = new JRadioButton();
		GridBagConstraints gbc_useHttp = new GridBagConstraints();
		gbc_useHttp.anchor = GridBagConstraints.EAST;
		gbc_useHttp.gridx = 0;
		gbc_useHttp.gridy = 0;
		this.add(useHttp, gbc_useHttp);
		// Adding both radio buttons to one group makes them mutually exclusive, so selecting one
		// deselects the other.
		buttonGroup.add(useHttp);
		httpLabel = new JLabel("HTTP:");
		GridBagConstraints gbc_httpLabel = new GridBagConstraints();
		gbc_httpLabel.anchor = GridBagConstraints.EAST;
		gbc_httpLabel.gridx = 1;
		gbc_httpLabel.gridy = 0;
		this.add(httpLabel, gbc_httpLabel);
		httpHost = new JTextField(config.getHttpHost());
		GridBagConstraints gbc_httpHost = new GridBagConstraints();
		gbc_httpHost.gridx = 2;
		gbc_httpHost.gridy = 0;
		gbc_httpHost.fill = GridBagConstraints.HORIZONTAL;
		this.add(httpHost, gbc_httpHost);
		// A missing HTTP port falls back to 8080. SpinnerNumberModel throws
		// IllegalArgumentException for a start value outside MIN_PORT..MAX_PORT, so a configured
		// port must lie in that range.
		Integer port= (config.getHttpPort()==null?8080:config.getHttpPort());
		SpinnerModel httpModel = new SpinnerNumberModel(port.intValue(), ProxyUtils.MIN_PORT, ProxyUtils.MAX_PORT, 1);
		httpPort = new JSpinner(httpModel);
		GridBagConstraints gbc_httpPort = new GridBagConstraints();
		gbc_httpPort.gridx = 3;
		gbc_httpPort.gridy = 0;
		gbc_httpPort.fill = GridBagConstraints.HORIZONTAL;
		this.add(httpPort, gbc_httpPort);
		// SOCKS
		useSocks = new JRadioButton();
		GridBagConstraints gbc_useSocks = new GridBagConstraints();
		gbc_useSocks.anchor = GridBagConstraints.EAST;
		gbc_useSocks.gridx = 0;
		gbc_useSocks.gridy = 1;
		this.add(useSocks, gbc_useSocks);
		buttonGroup.add(useSocks);
		socksLabel = new JLabel("SOCKS:");
		GridBagConstraints gbc_socksLabel = new GridBagConstraints();
		gbc_socksLabel.anchor = GridBagConstraints.EAST;
		gbc_socksLabel.gridx = 1;
		gbc_socksLabel.gridy = 1;
		this.add(socksLabel, gbc_socksLabel);
		socksHost = new JTextField(config.getSocksHost());
		GridBagConstraints gbc_socksHost = new GridBagConstraints();
		gbc_socksHost.gridx = 2;
		gbc_socksHost.gridy = 1;
		gbc_socksHost.fill = GridBagConstraints.HORIZONTAL;
		this.add(socksHost, gbc_socksHost);
		// The SOCKS port uses the same 8080 fallback and the same range rule as the HTTP port.
		Integer socksPortNumber= (config.getSocksPort()==null?8080:config.getSocksPort());
		SpinnerModel socksModel = new SpinnerNumberModel(socksPortNumber.intValue(), ProxyUtils.MIN_PORT, ProxyUtils.MAX_PORT, 1);
		socksPort = new JSpinner(socksModel);
		GridBagConstraints gbc_socksPort = new GridBagConstraints();
		gbc_socksPort.gridx = 3;
		gbc_socksPort.gridy = 1;
		gbc_socksPort.fill = GridBagConstraints.HORIZONTAL;
		this.add(socksPort, gbc_socksPort);
		socksVersion = new JComboBox<Integer>(ProxyUtils.SOCKS_VERSIONS);
		Integer version = config.getSocksVersion()==null?DEFAULT_SOCKS_VERSION:config.getSocksVersion();
		// If the configured version is not among SOCKS_VERSIONS, this non-editable combo box keeps
		// its current selection.
		socksVersion.setSelectedItem(version);
		GridBagConstraints gbc_socksVersion = new GridBagConstraints();
		gbc_socksVersion.gridx = 4;
		gbc_socksVersion.gridy = 1;
		gbc_socksVersion.fill = GridBagConstraints.HORIZONTAL;
		this.add(socksVersion, gbc_socksVersion);
		// Authentication
		usernameLabel = new JLabel("Username:");
		// Row 2 stays empty, which separates the authentication rows from the proxy rows.
		GridBagConstraints gbc_usernameLabel = new GridBagConstraints();
		gbc_usernameLabel.anchor = GridBagConstraints.EAST;
		gbc_usernameLabel.gridx = 1;
		gbc_usernameLabel.gridy = 3;
		this.add(usernameLabel, gbc_usernameLabel);
		usernameField = new JTextField(config.getUsername());
		GridBagConstraints gbc_usernameField = new GridBagConstraints();
		gbc_usernameField.gridx = 2;
		gbc_usernameField.gridy = 3;
		gbc_usernameField.fill = GridBagConstraints.HORIZONTAL;
		this.add(usernameField, gbc_usernameField);
		passwordLabel = new JLabel("Password:");
		GridBagConstraints gbc_passwordLabel = new GridBagConstraints();
		gbc_passwordLabel.anchor = GridBagConstraints.EAST;
		gbc_passwordLabel.gridx = 1;
		gbc_passwordLabel.gridy = 4;
		this.add(passwordLabel, gbc_passwordLabel);
		// The configuration must supply a non-null password array, since new String(char[]) is
		// applied to it.
		passwordField = new JPasswordField(new String(config.getPassword()));
		GridBagConstraints gbc_passwordField = new GridBagConstraints();
		gbc_passwordField.gridx = 2;
		gbc_passwordField.gridy = 4;
		gbc_passwordField.fill = GridBagConstraints.HORIZONTAL;
		this.add(passwordField, gbc_passwordField);
		// set selected
		if (config.getHttpHost() != null){// http is configured
			useHttp.setSelected(true);
		}else if (config.getSocksHost() != null){// socks is configured
			useSocks.setSelected(true);
		}else{
			useHttp.setSelected(true);
		}

	}
	
	/**
	 * Applies the same enabled state to every control and leaves the radio selection unchanged.
	 */
	public void setEnable(boolean enable){
		useHttp.setEnabled(enable);
		httpLabel.setEnabled(enable);
		httpHost.setEnabled(enable);
		httpPort.setEnabled(enable);
		useSocks.setEnabled(enable);
		socksLabel.setEnabled(enable);
		socksHost.setEnabled(enable);
		socksPort.setEnabled(enable);
		socksVersion.setEnabled(enable);
		usernameLabel.setEnabled(enable);
		usernameField.setEnabled(enable);
		usernameLabel.setEnabled(enable);
		passwordLabel.setEnabled(enable);
		passwordField.setEnabled(enable);
	}
	
	/**
	 * Returns null when SOCKS is selected, the literal string "null" when the field is blank or
	 * whitespace, and otherwise the text untrimmed, so " proxy " stays " proxy ".
	 */
	public String getHttpHost() {
		if (useHttp.isSelected())
			return httpHost.getText().trim().isEmpty() ? "null" : httpHost.getText();
		else
			return null;
	}

	/**
	 * The spinner value is cast to int through Integer unboxing; the number model holds only
	 * integers within the port range.
	 */
	public Integer getHttpPort() {
		return useHttp.isSelected() ? (int) httpPort.getValue() : null;
	}

	/**
	 * Mirrors getHttpHost for the SOCKS field: null unless SOCKS is selected, and "null" for blank
	 * text.
	 */
	public String getSocksHost() {
		if (useSocks.isSelected())
			return socksHost.getText().trim().isEmpty() ? "null" : socksHost.getText();
		else
			return null;
	}

	public Integer getSocksPort() {
		return useSocks.isSelected() ? (int) socksPort.getValue() : null;
	}

	/**
	 * Null unless SOCKS is selected, so an HTTP choice carries no SOCKS version.
	 */
	public Integer getSocksVersion() {
		return useSocks.isSelected() ? (Integer) socksVersion.getSelectedItem() : null;
	}

	public String getUsername() {
		return usernameField.getText();
	}

	/**
	 * JPasswordField.getPassword returns a new char array on each call, which the caller may clear
	 * after use.
	 */
	public char[] getPassword() {
		return passwordField.getPassword();
	}

}
