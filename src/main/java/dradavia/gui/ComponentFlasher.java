package dradavia.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Briefly flashes a component's background, for example to show that an input was refused.
 */
public class ComponentFlasher {
	private static final Color FLASH_COLOR = new Color(255, 160, 160);

	private final JComponent component;
	private final Timer timer;
	private Color background;

	/**
	 * Creates a new flasher.
	 * @param component the component to flash.
	 */
	public ComponentFlasher(JComponent component) {
		this.component = component;
		timer = new Timer(250, new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				ComponentFlasher.this.component.setBackground(background);
			}
		});
		timer.setRepeats(false);
	}

	/**
	 * Flashes the component's background.
	 */
	public void flash() {
		if (!timer.isRunning()) {
			background = component.getBackground();
			component.setBackground(FLASH_COLOR);
		}
		timer.restart();
	}
}
