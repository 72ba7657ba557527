package com.ixrito.proxy.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.ds.ProxyType;
import com.ixrito.proxy.utils.LocalSite;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

public class ProxyPanelTest {

	@ClassRule
	public static final LocalSite SITE = new LocalSite();

	@Test
	public void givesBackTheConfigurationItShows() throws Exception {
		int closedPort = LocalSite.closedPort();
		ProxyPanel panel = newPanel(new ProxyConfiguration(ProxyType.MANUAL, "127.0.0.1", closedPort, null, null, null,
				new String[] {"a.example", "b.example"}, "user", "secret".toCharArray()));

		ProxyConfiguration config = panel.getConfiguration();
		assertEquals(ProxyType.MANUAL, config.getType());
		assertEquals("127.0.0.1", config.getHttpHost());
		assertEquals(Integer.valueOf(closedPort), config.getHttpPort());
		assertNull(config.getSocksHost());
		assertArrayEquals(new String[] {"a.example", "b.example"}, config.getIgnoredHosts());
		assertEquals("user", config.getUsername());
		assertArrayEquals("secret".toCharArray(), config.getPassword());
	}

	@Test
	public void hostFieldsAreEnabledOnlyForManual() throws Exception {
		ProxyPanel panel = newPanel(new ProxyConfiguration(ProxyType.MANUAL, "127.0.0.1", LocalSite.closedPort(), 5, null));
		JComboBox<?> proxyType = child(panel.proxyTypePanel, JComboBox.class);
		JTextField httpHost = child(panel.hostsPortsPanel, JTextField.class);

		SwingUtilities.invokeAndWait(() -> proxyType.setSelectedItem(ProxyType.NONE));
		assertFalse(httpHost.isEnabled());
		SwingUtilities.invokeAndWait(() -> proxyType.setSelectedItem(ProxyType.MANUAL));
		assertTrue(httpHost.isEnabled());
	}

	@Test
	public void testConnectionShowsWhetherTheConnectionWorks() throws Exception {
		assertEquals("OK", statusAfterTestConnection(ProxyType.NONE));
		assertEquals("Not connected", statusAfterTestConnection(ProxyType.MANUAL));
	}

	/** Presses Test Connection on a panel whose HTTP proxy is a closed local port. */
	private String statusAfterTestConnection(ProxyType type) throws Exception {
		ProxyPanel panel = newPanel(new ProxyConfiguration(type, "127.0.0.1", LocalSite.closedPort(), 5, null));
		JLabel status = child(panel.testConnectionPannel, JLabel.class);
		JButton testConnection = child(panel.testConnectionPannel, JButton.class);

		SwingUtilities.invokeAndWait(() -> {
			status.setIcon(null);
			testConnection.doClick();
		});
		SwingUtilities.invokeAndWait(() -> {});
		Icon icon = status.getIcon();
		assertNotNull("no status icon", icon);
		return ((ImageIcon) icon).getDescription();
	}

	/** Builds a panel and waits for the connection test that it starts with. */
	private static ProxyPanel newPanel(ProxyConfiguration config) throws Exception {
		ProxyPanel panel = new ProxyPanel(config);
		SwingUtilities.invokeAndWait(() -> {});
		return panel;
	}

	private static <T extends Component> T child(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return type.cast(component);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

}
