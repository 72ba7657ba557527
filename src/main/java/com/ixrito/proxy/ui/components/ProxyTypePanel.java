/*
 * Offers a single combo box of proxy types, preselected from the configuration, and lets a caller
 * read the chosen type and listen for selection changes.
 */
package com.ixrito.proxy.ui.components;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.ds.ProxyType;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ProxyTypePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final String PROXY_TYPE_CHANGE = "ProxyTypeChange";
	
	protected JComboBox<ProxyType> proxyTypeComboBox;
	
	public ProxyTypePanel(ProxyConfiguration config) {
		initGUI(config);
	}

	protected void initGUI(ProxyConfiguration config) {
		this.setLayout(new GridLayout(0, 1, 0, 0));
		this.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Select Proxy:", TitledBorder.LEADING,
				TitledBorder.DEFAULT_POSITION));
		proxyTypeComboBox = new JComboBox<ProxyType>(ProxyType.getValues());
		// Set before any listener can be registered, so this initial selection sends no action
		// event to callers.
		proxyTypeComboBox.setSelectedItem(config.getType());
		// When the panel is laid out, GridLayout sizes the combo box to fill its cell, overriding
		// this size.
		proxyTypeComboBox.setSize(300, 20);
		// The command string lets one shared listener tell this event apart from the others it
		// receives.
		proxyTypeComboBox.setActionCommand(PROXY_TYPE_CHANGE);
		this.add(proxyTypeComboBox);
	}
	
	public ProxyType getProxyType() {
		return (ProxyType) proxyTypeComboBox.getSelectedItem();
	}
	
	public void addActionListner(ActionListener listner){
		proxyTypeComboBox.addActionListener(listner);
	}



}
