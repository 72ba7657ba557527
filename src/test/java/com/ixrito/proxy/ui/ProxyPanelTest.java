/*
 * Drives ProxyPanel through child components found by type and reads each connection-test result
 * from the description of the status label's ImageIcon. Every panel starts a test when it is
 * built, so the helpers poll until the description is neither null nor Testing before a test acts.
 * All reads and clicks go through invokeAndWait so that they run on the event thread.
 */
package com.ixrito.proxy.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.ds.ProxyType;
import com.ixrito.proxy.utils.LocalSite;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.net.ServerSocket;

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

		// invokeAndWait returns after the selection's listeners have run, so the enabled state
		// read next is already updated.
		SwingUtilities.invokeAndWait(() -> proxyType.setSelectedItem(ProxyType.NONE));
		assertFalse(httpHost.isEnabled());
		SwingUtilities.invokeAndWait(() -> proxyType.setSelectedItem(ProxyType.MANUAL));
		assertTrue(httpHost.isEnabled());
	}

	@Test
	public void testConnectionShowsWhetherTheConnectionWorks() throws Exception {
		// NONE reaches the local site directly and succeeds, while MANUAL must pass through the
		// closed proxy port and fails.
		assertEquals("OK", statusAfterTestConnection(ProxyType.NONE));
		assertEquals("Not connected", statusAfterTestConnection(ProxyType.MANUAL));
	}

	/**
	 * The timeout bounds the otherwise unbounded polling loop below.
	 */
	@Test(timeout = 20000)
	public void windowAnswersWhileTheConnectionIsTested() throws Exception {
		JLabel status;
		// This socket listens but never accepts or answers, so a check through it stays pending
		// while it is open.
		try (ServerSocket silentProxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The panel is built directly instead of with newPanel, because newPanel would block
			// until the test ends.
			ProxyPanel panel = new ProxyPanel(new ProxyConfiguration(ProxyType.MANUAL, "127.0.0.1", silentProxy.getLocalPort(), 5, null));
			status = child(panel.testConnectionPannel, JLabel.class);
			String shown;
			do {
				shown = description(status);
			} while (shown == null);
			// Seeing Testing shows that the constructor returned and that the event thread answers
			// while the check is pending.
			assertEquals("Testing", shown);
		}
		// Once the silent proxy is closed, the pending check must end as Not connected.
		assertEquals("Not connected", result(status));
	}

	/** Presses Test Connection on a panel whose HTTP proxy is a closed local port. */
	private String statusAfterTestConnection(ProxyType type) throws Exception {
		ProxyPanel panel = newPanel(new ProxyConfiguration(type, "127.0.0.1", LocalSite.closedPort(), 5, null));
		JLabel status = child(panel.testConnectionPannel, JLabel.class);
		JButton testConnection = child(panel.testConnectionPannel, JButton.class);

		// Clearing the icon first, in the same event-thread task, makes result wait for this
		// click's outcome and not return the previous one.
		SwingUtilities.invokeAndWait(() -> {
			status.setIcon(null);
			testConnection.doClick();
		});
		return result(status);
	}

	/** Builds a panel and waits for the connection test that it starts with. */
	private static ProxyPanel newPanel(ProxyConfiguration config) throws Exception {
		ProxyPanel panel = new ProxyPanel(config);
		// Waiting here keeps the initial test's late result from overwriting a status that the
		// test reads later.
		result(child(panel.testConnectionPannel, JLabel.class));
		return panel;
	}

	/** Waits up to ten seconds for the connection test to show its result. */
	private static String result(JLabel status) throws Exception {
		String shown = null;
		// The loop also stops on any value other than Testing; on timeout, null or Testing is
		// returned and fails the caller's assertion.
		for (int i = 0; i < 1000 && (shown == null || shown.equals("Testing")); i++) {
			Thread.sleep(10);
			shown = description(status);
		}
		return shown;
	}

	/** Reads the status icon's description on the event thread. */
	private static String description(JLabel status) throws Exception {
		String[] shown = new String[1];
		// The array carries the value out of the lambda, and a missing icon means no result yet.
		SwingUtilities.invokeAndWait(() -> shown[0] = status.getIcon() == null ? null : ((ImageIcon) status.getIcon()).getDescription());
		return shown[0];
	}

	/**
	 * Only direct children are searched, and a missing component fails the test.
	 */
	private static <T extends Component> T child(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return type.cast(component);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

}
