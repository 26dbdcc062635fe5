package gui.commandpanels;

import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.number.NumberFieldBorderable;
import com.ur.swing.units.Units;

import gui.tools.URMath;

/**
 * A speed or acceleration field of the move and waypoint cards: a tool motion's value is shown in
 * the length unit, a joint motion's in radians, each per second (or per second squared); the value
 * is read back in metres or radians.
 */
class MotionValueField extends NumberField {
    private final String perTime;
    private boolean cartesian;

    MotionValueField(String name, String perTime) {
        super(NumberFieldBorderable.DUMMY_CONVERTER);
        this.perTime = perTime;
        setName(name);
        setMode(Mode.PositiveNumbers);
        setColumns(8);
    }

    void show(double value, boolean cartesianMotion) {
        cartesian = cartesianMotion;
        setUnit((cartesian ? Units.getMetersConverter().getUnit() : Units.getText().unitRad()) + perTime);
        setText(cartesian ? Units.convert_from_m(value) : String.valueOf(URMath.roundDouble(value, 4)));
    }

    /**
     * @throws NumberFormatException when the text is no number
     */
    double value() {
        return cartesian ? Units.convert_to_m(getText()) : Double.parseDouble(getText().trim());
    }
}
