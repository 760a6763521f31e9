/*
 * Two grouped radio buttons pick between the unlimited choice and a text field, and each radio's
 * ButtonAction calls updateStatus so the field is enabled only while the unlimited radio is off.
 * getValue reports the choice as the word UNLIMITED or as the trimmed field text, without checking
 * that the text is numeric. Every size setter doubles the requested height to fit the two rows.
 */
package com.ibm.internet.nd.framework;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

///////////////////////////////////////////////////////////////////////////////////////////////
//  Panel that lets the user choose between an "unlimited" setting and a numeric value.
//  Subclasses decide which integer values count as unlimited.
///////////////////////////////////////////////////////////////////////////////////////////////
public abstract class FWK_UnlimitedPanel
	extends JPanel
{
	protected ButtonGroup group;
	protected JRadioButton unlimitedRadio;
	protected JLabel unlimitedLabel;
	protected JRadioButton numericRadio;
	protected JTextField numericField;

	public FWK_UnlimitedPanel()
	{
		this(1048576);
	}

	public FWK_UnlimitedPanel(int value)
	{
		this(value, false);
	}

	/**
	 * This constructor calls isUnlimited(int) before any subclass constructor body runs, so
	 * implementations must not rely on subclass fields.
	 */
	public FWK_UnlimitedPanel(int value, boolean useUnlimited)
	{
		// If a subclass treated 0 as unlimited, 0 would leave the field empty while 5000 would
		// show "5000".
		String fieldValue = isUnlimited(value) ? "" : String.valueOf(value);

		unlimitedRadio = FWK_Utilities.createRadioButton(new ButtonAction(this));
		unlimitedLabel = FWK_Utilities.createNLSLabel("UNLIMITED");
		numericRadio = FWK_Utilities.createRadioButton(new ButtonAction(this));
		numericField = FWK_Utilities.createTextField(fieldValue);
		group = new ButtonGroup();
		group.add(unlimitedRadio);
		group.add(numericRadio);
		// With useUnlimited false neither radio is selected, and updateStatus still enables the
		// field because it looks only at the unlimited radio.
		unlimitedRadio.setSelected(useUnlimited);

		updateStatus();

		setLayout(new GridBagLayout());
		add(unlimitedRadio,
			new GridBagConstraints(0, 0,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0, 0));
		add(unlimitedLabel,
			new GridBagConstraints(1, 0,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0, 0));
		add(numericRadio,
			new GridBagConstraints(0, 1,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0, 0));
		add(numericField,
			new GridBagConstraints(1, 1,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0, 0));
	}

	protected abstract boolean isUnlimited(int value);

	public boolean isUnlimited()
	{
		return unlimitedRadio.isSelected();
	}

	public String getValue()
	{
		return (unlimitedRadio.isSelected() ? "UNLIMITED" :
			numericField.getText().trim());
	}

	public void setValue(int value)
	{
		// Choosing unlimited keeps the old number in the field, only disabled.
		if(isUnlimited(value))
			unlimitedRadio.setSelected(true);
		else
		{
			numericField.setText(String.valueOf(value));
			numericRadio.setSelected(true);
		}

		// Calling setSelected does not fire the radios' actions, so the enable state must be
		// refreshed here.
		updateStatus();
	}

	public void setMinimumSize(Dimension minimumSize) {
		super.setMinimumSize(mungeSize(minimumSize));
	}

	public void setPreferredSize(Dimension preferredSize) {
		super.setPreferredSize(mungeSize(preferredSize));
	}

	public void setMaximumSize(Dimension maximumSize) {
		super.setMaximumSize(mungeSize(maximumSize));
	}

	/**
	 * A requested size of 200 by 25 becomes 200 by 50.
	 */
	protected Dimension mungeSize(Dimension size) {
		return (new Dimension(size.width, 2 * size.height));
	}

	protected void updateStatus()
	{
		boolean isUnlimited = unlimitedRadio.isSelected();
		numericField.setEnabled(!isUnlimited);
	}

	/**
	 * Each radio gets its own instance, which holds the panel so a click can refresh the field's
	 * enabled state.
	 */
	protected static class ButtonAction extends AbstractAction
	{
		private final FWK_UnlimitedPanel owner;

		protected ButtonAction(FWK_UnlimitedPanel owner)
		{
			this.owner = owner;
		}
		
		public void actionPerformed(ActionEvent event)
		{
			owner.updateStatus();
		}
	}
}
