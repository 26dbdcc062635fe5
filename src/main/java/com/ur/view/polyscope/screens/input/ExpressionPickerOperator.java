/*
 * Drives the expression picker dialog from UI tests through Jemmy. The constructor clicks a text
 * field to open the picker and then looks up the showing dialog, which every later lookup uses as
 * its container. Expression tokens are entered by clicking buttons whose text matches them, while
 * OK and backspace are found by component name. Fixed pauses after clicks give the interface time
 * to react before the next step.
 */
package com.ur.view.polyscope.screens.input;

import com.ur.swing.ComponentDriver;
import com.ur.swing.JemmyUtils;
import com.ur.util.Waiting;

import gui.tools.dialogs.input.expression.ExpressionPicker;

import java.awt.Component;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.JDialogOperator;
import org.netbeans.jemmy.operators.JTextComponentOperator;

public class ExpressionPickerOperator {
	
	private static final int WAIT_AFTER_BUTTON_PRESS = 500;
	
	private final JDialogOperator expressionPicker;

	public ExpressionPickerOperator(JTextComponentOperator textField) {
		textField.clickMouse();
		// The pause lets the dialog appear before the lookup below, which needs it to be showing.
		Waiting.pause(WAIT_AFTER_BUTTON_PRESS, TimeUnit.MILLISECONDS);
		expressionPicker = new JDialogOperator(ComponentDriver.aComponent(gui.tools.dialogs.input.expression.ExpressionPicker.TEXT_PICKER,ComponentDriver.showing()));
	}

	public void typeFullExpression(String expression) {
		String[] splits = expression.split(" ");
		for (String split : splits) {
			// A token of two or more characters that starts with a digit is clicked one character
			// at a time, so "12 + x" clicks "1", "2", "+" and "x". Any other token, such as "sin",
			// must match one button's text exactly.
			if(split.length() > 1 && Character.isDigit(split.charAt(0))){
				for (char c : split.toCharArray()) {
					clickButtonWith(c+"");
				}
			}else{
				clickButtonWith(split);
			}
		}
	}

	public void type(String expression) {
		
		typeFullExpression(expression);
		// OK is clicked only after every token has been entered.
		clickOk();
	}
	
	private void clickButtonWithName(final String name) {
		JemmyUtils.getButtonByName(expressionPicker, name).clickMouse();
		Waiting.pause(WAIT_AFTER_BUTTON_PRESS, TimeUnit.MILLISECONDS);
	}

	
	private void clickButtonWith(final String text) {
		// matches a button whose text is exactly the given text
		JButtonOperator buttonOperator = new JButtonOperator(expressionPicker, new ComponentChooser() {
			
			@Override
			public boolean checkComponent(Component comp) {
				if (!(comp instanceof JButton)){
					return false;
				}
				JButton button = (JButton)comp;
				if(button.getText().equals(text)){
					return true;
				}else{
					return false;
				}
			}
			
			@Override
			public String getDescription() {
				return text;
			}
		});
		buttonOperator.clickMouse();
		Waiting.pause(50, TimeUnit.MILLISECONDS);
	}

	
	public void clickOk(){
		clickButtonWithName(ExpressionPicker.OK_BUTTON);
		// Waits up to 500 ms for the dialog to close after OK.
		Waiting.until(isNotShowing(), 500, TimeUnit.MILLISECONDS);
	}

	public void clickBackSpace() {
		clickButtonWithName(ExpressionPicker.BACKSPACE_BUTTON);
		Waiting.until(isNotShowing(), 500, TimeUnit.MILLISECONDS);
	}
	
	public void longPressBackSpace(int timeMillis){
		JButtonOperator backspaceButtonOperator = JemmyUtils.getButtonByName(expressionPicker, ExpressionPicker.BACKSPACE_BUTTON);
		// The button stays pressed for timeMillis between press and release, and a 500 ms pause
		// follows the release.
		backspaceButtonOperator.pressMouse();
		Waiting.pause(timeMillis, TimeUnit.MILLISECONDS);
		backspaceButtonOperator.releaseMouse();
		Waiting.pause(500, TimeUnit.MILLISECONDS);
	}
	
	public String getText() {
		// Reads the editor field by its component name and returns its current content.
		JComponentOperator componentByName = JemmyUtils.getComponentByName(expressionPicker, "expressionTextField.ExpressionEditorPanel");
		return ((JTextField)componentByName.getSource()).getText();
	}
	
	private Waiting.ItHappens isNotShowing() {
		return new Waiting.ItHappens() {
			@Override
			public boolean itHappened() {
				if(expressionPicker.isShowing()){
					return false;
				}else{
					return true;
				}
			}
		};
	}

}
