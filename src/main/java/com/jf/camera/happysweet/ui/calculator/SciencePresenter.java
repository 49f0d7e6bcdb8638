/*
 * Turns key presses into a list of tokens and reports to InputListener after each key.
 * onDigitBtnClicked saves a snapshot on an undo stack, applies the key through input, and rolls
 * back to the snapshot if the key is rejected. report then sends the expression text and a live
 * value. "=" runs equal, which closes open brackets, evaluates, and leaves the result as the only
 * token. Evaluation is a recursive descent in BigDecimal over a copy of the tokens; trigonometry,
 * logs and roots use double under the degree/radian flag. The listener must be set before any key,
 * because it is called without a null check.
 */
package com.jf.camera.happysweet.ui.calculator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The expression engine of both calculators: takes key tokens, keeps the expression typed so far,
 * and reports the expression, its value while typing and the result of "=".
 */
public class SciencePresenter {

    /**
     * Modes for onClean: ALL_CLEAN empties everything, and any other value takes back one key.
     */
    public final int ALL_CLEAN = 0;
    public final int GRADUALLY_CLEAN = 1;
    /**
     * The exact texts the unit keys send; they are compared with equals.
     */
    public final String degrees = "角度制";
    public final String radians = "弧度制";
    /**
     * Shown as the value when "=" cannot be evaluated.
     */
    public static final String ERROR = "错误";

    /**
     * Token sets used by input to sort keys and by the parser. "-" here is binary minus; a minus
     * that starts a number is the separate token "−".
     */
    private static final List<String> OPERATORS = Arrays.asList("+", "-", "×", "÷", "^", "mod");
    private static final List<String> FUNCTIONS = Arrays.asList("sin", "cos", "tan", "cot",
            "sin-1", "cos-1", "tan-1", "cot-1", "lg", "ln", "√", "2√", "3√");
    /**
     * Keys that follow a value: factorial, square, cube, and percent (divide by 100).
     */
    private static final List<String> POSTFIX = Arrays.asList("!", "x2", "x3", "%");

    public interface InputListener {
        void onExpression(String expression);

        void onCurrentValue(String value);

        void onEqualResult(String result);

        void onFunctionCapital();
    }

    private InputListener listener;
    /**
     * Numbers are whole tokens that grow digit by digit, such as "-12.". A "−" token is a pending
     * sign that the next digit folds into its number.
     */
    private List<String> tokens = new ArrayList<>();
    /**
     * Count of "(" and function tokens not yet closed; evaluate and equal append this many ")".
     */
    private int openBrackets = 0;
    /**
     * True right after "=". Then a digit, constant, function or bracket starts a new expression,
     * while an operator continues from the result.
     */
    private boolean evaluated = false;
    private boolean useDegrees = true;
    /**
     * The last value sent to onCurrentValue, kept so an undo can show it again.
     */
    private String shown = "";
    /**
     * Grows by one for each accepted key and each "=", newest first; only ALL_CLEAN empties it.
     */
    private final Deque<Snapshot> undo = new ArrayDeque<>();

    /** The state before a key and the value shown then, so that GRADUALLY_CLEAN can take the key back. */
    private static final class Snapshot {
        final List<String> tokens;
        final int openBrackets;
        final boolean evaluated;
        final String shown;

        Snapshot(List<String> tokens, int openBrackets, boolean evaluated, String shown) {
            // The list is copied because input changes tokens in place with set and add.
            this.tokens = new ArrayList<>(tokens);
            this.openBrackets = openBrackets;
            this.evaluated = evaluated;
            this.shown = shown;
        }
    }

    public void setOnInputListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * The 大写 key and the unit keys push no undo entry and touch no tokens. Every other key except
     * "=" goes through input under a snapshot.
     */
    public void onDigitBtnClicked(String key) {
        if ("大写".equals(key)) {
            listener.onFunctionCapital();
            return;
        }
        if (degrees.equals(key) || radians.equals(key)) {
            // The key sends the unit that counts from now on.
            useDegrees = degrees.equals(key);
            // Only the live value is recomputed; a result already produced by "=" stays as it is.
            report();
            return;
        }
        if ("=".equals(key)) {
            equal();
            return;
        }
        // Pushed before input runs because input clears evaluated, and may clear tokens, before it
        // can reject. A rejected key is rolled back and leaves no undo entry.
        undo.push(new Snapshot(tokens, openBrackets, evaluated, shown));
        if (!input(key)) {
            restore(undo.pop());
        }
        report();
    }

    public void onClean(int mode) {
        if (mode == ALL_CLEAN) {
            // useDegrees survives a full clear; report then shows an empty value.
            tokens.clear();
            openBrackets = 0;
            evaluated = false;
            undo.clear();
        } else if (!undo.isEmpty()) {
            restore(undo.pop());
            // The value seen before the undone key is shown again; report may replace it if the
            // restored tokens evaluate.
            show(shown);
        }
        report();
    }

    private void restore(Snapshot state) {
        // The snapshot's own list is taken over, not copied; it has just been popped, so nothing
        // else holds it.
        tokens = state.tokens;
        openBrackets = state.openBrackets;
        evaluated = state.evaluated;
        shown = state.shown;
    }

    private void show(String value) {
        shown = value;
        listener.onCurrentValue(value);
    }

    /** Applies one key; false when the key does not fit where it is typed. */
    private boolean input(String key) {
        String last = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
        // A digit key is a single digit character or ".".
        boolean digit = key.length() == 1 && (Character.isDigit(key.charAt(0)) || key.equals("."));
        boolean startsValue = digit || key.equals("π") || key.equals("e") || FUNCTIONS.contains(key);
        // After "=", keys that start a value discard the result; operators, postfix keys and +/-
        // work on it. For example, with result 5, "+" gives 5+ but "3" starts over with 3.
        if (evaluated && (startsValue || key.startsWith("("))) {
            tokens.clear();
            openBrackets = 0;
            last = null;
        }
        evaluated = false;
        boolean afterValue = endsValue(last);
        boolean dot = key.equals(".");
        if (digit) {
            if ("−".equals(last)) {
                // A pending minus absorbs the digit: "−" then "7" becomes "-7", and "." becomes
                // "-0.".
                tokens.set(tokens.size() - 1, "-" + (dot ? "0." : key));
            } else if (isNumber(last)) {
                // A second point in the same number is rejected.
                if (dot && last.contains(".")) return false;
                String sign = last.startsWith("-") ? "-" : "";
                // A lone 0 or -0 is replaced by the next digit, so 0 then 5 gives 5, not 05; a
                // point still appends, giving "0.".
                tokens.set(tokens.size() - 1, last.substring(sign.length()).equals("0") && !dot ? sign + key : last + key);
            } else {
                // Here the last token can only be π, e, ")" or a postfix key, so a digit after it
                // gets an implicit ×: ")" then "2" gives ")×2".
                if (afterValue) tokens.add("×");
                // A leading point gets a zero: "." alone starts "0.".
                tokens.add(dot ? "0." : key);
            }
            return true;
        }
        if (key.equals("π") || key.equals("e") || FUNCTIONS.contains(key)) {
            if (afterValue) tokens.add("×");
            tokens.add(key);
            // A function opens a bracket of its own; expression() prints "(" after it, and the
            // parser expects the matching ")".
            if (FUNCTIONS.contains(key)) openBrackets++;
            return true;
        }
        // After a value, an operator is simply appended. A minus with no value before it starts a
        // number, unless it follows "+", "-" or "−". A non-minus operator at the start or after
        // "(" is rejected, as is a minus after "−".
        if (OPERATORS.contains(key)) {
            if (afterValue) {
                tokens.add(key);
            } else if (key.equals("-") && !"−".equals(last) && !"-".equals(last) && !"+".equals(last)) {
                // a minus where no value stands before it starts a negative number
                tokens.add("−");
            } else if (OPERATORS.contains(last)) {
                // An operator replaces the operator before it: 3 + × becomes 3 ×, and 3 + -
                // becomes 3 -.
                tokens.set(tokens.size() - 1, key);
            } else {
                return false;
            }
            return true;
        }
        // "()" is the basic calculator's one bracket key: after a value inside brackets it closes one
        if (key.equals("()") && openBrackets > 0 && afterValue || key.equals(")")) {
            // Only a ")" key can fail here. A "()" key already passed both checks in the condition
            // above, since && binds before ||.
            if (openBrackets == 0 || !afterValue) return false;
            tokens.add(")");
            openBrackets--;
            return true;
        }
        // Anything starting with "(" opens a bracket. This includes "()" when nothing is open or
        // no value precedes it. After a value, an implicit × is added first.
        if (key.startsWith("(")) {
            if (afterValue) tokens.add("×");
            tokens.add("(");
            openBrackets++;
            return true;
        }
        if (POSTFIX.contains(key)) {
            // A postfix key needs a value, so "!" at the start or after an operator is rejected.
            if (!afterValue) return false;
            tokens.add(key);
            return true;
        }
        if (key.equals("+/-")) {
            // Flips the sign only when the last token is a number: "12" becomes "-12" and back;
            // brackets and constants are not flipped.
            if (!isNumber(last) || !afterValue) return false;
            tokens.set(tokens.size() - 1, last.startsWith("-") ? last.substring(1) : "-" + last);
            return true;
        }
        // Unknown keys are rejected, and the caller rolls them back.
        return false;
    }

    private static boolean isNumber(String token) {
        // Digits and points with an optional ASCII minus, so forms such as "12." and "-0." count;
        // the token "−" does not.
        return token != null && token.matches("-?[0-9.]+");
    }

    /** Whether the token closes a value, so that an operator or postfix may follow it. */
    private static boolean endsValue(String token) {
        return token != null && (isNumber(token) || token.equals("π") || token.equals("e")
                || token.equals(")") || POSTFIX.contains(token));
    }

    private void equal() {
        // An empty expression changes nothing, not even the undo stack.
        if (tokens.isEmpty()) return;
        // Saved before brackets are closed, so undoing "=" brings back the open brackets and the
        // value shown before.
        undo.push(new Snapshot(tokens, openBrackets, evaluated, shown));
        // Open brackets are closed for good, so sin(30 is reported as sin(30).
        while (openBrackets > 0) {
            tokens.add(")");
            openBrackets--;
        }
        listener.onExpression(expression());
        String result;
        try {
            result = format(evaluate());
        } catch (RuntimeException e) {
            // On failure the closed tokens stay and evaluated is unchanged, so typing continues on
            // the expression.
            show(ERROR);
            return;
        }
        show(result);
        listener.onEqualResult(result);
        // The result, without grouping, becomes the only token and can be extended like a typed
        // number: 1÷3 leaves "0.3333333333".
        tokens = new ArrayList<>();
        tokens.add(result);
        evaluated = true;
    }

    /**
     * The live value: an empty string for no tokens; a lone number grouped as typed, keeping a
     * trailing point ("1,234."); otherwise the grouped value of the expression with open brackets
     * closed.
     */
    private void report() {
        listener.onExpression(expression());
        if (tokens.isEmpty()) {
            show("");
        } else if (tokens.size() == 1 && isNumber(tokens.get(0))) {
            show(group(tokens.get(0)));
        } else {
            try {
                show(group(format(evaluate())));
            } catch (RuntimeException ignored) {
                // not a whole expression yet: the value shown stays
            }
        }
    }

    /**
     * Display text: x2 and x3 become superscripts, inverse functions print as sin⁻¹(, both "√" and
     * "2√" print as √(, "3√" prints as ∛(, and "−" prints as "-".
     */
    private String expression() {
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            switch (token) {
                case "x2": sb.append("²"); break;
                case "x3": sb.append("³"); break;
                case "sin-1": case "cos-1": case "tan-1": case "cot-1":
                    sb.append(token, 0, 3).append("⁻¹("); break;
                case "3√": sb.append("∛("); break;
                case "2√": sb.append("√("); break;
                case "−": sb.append("-"); break;
                default: sb.append(token).append(FUNCTIONS.contains(token) ? "(" : "");
            }
        }
        return sb.toString();
    }

    /**
     * Puts a comma every three digits, counting from the right of the integer part, and keeps the
     * sign and fraction: "-1234567.5" gives "-1,234,567.5".
     */
    static String group(String number) {
        String sign = number.startsWith("-") ? "-" : "";
        String plain = number.substring(sign.length());
        int dot = plain.indexOf('.');
        String integer = dot < 0 ? plain : plain.substring(0, dot);
        String fraction = dot < 0 ? "" : plain.substring(dot);
        StringBuilder sb = new StringBuilder(integer);
        for (int i = integer.length() - 3; i > 0; i -= 3) sb.insert(i, ',');
        return sign + sb + fraction;
    }

    private static String format(BigDecimal value) {
        // Ten decimal places, half up, then trailing zeros are dropped: 2.50000 gives "2.5". Any
        // zero prints as "0" whatever its scale.
        BigDecimal scaled = value.setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();
        return scaled.signum() == 0 ? "0" : scaled.toPlainString();
    }

    // ---- evaluation: a recursive descent over the tokens ----

    private int pos;

    /**
     * Parses a copy with open brackets closed, so live values work mid-typing without changing
     * tokens. pos is the cursor shared by all the parse methods; any token left unparsed throws.
     */
    private BigDecimal evaluate() {
        pos = 0;
        List<String> closed = new ArrayList<>(tokens);
        for (int i = 0; i < openBrackets; i++) closed.add(")");
        BigDecimal value = sum(closed);
        if (pos != closed.size()) throw new ArithmeticException("unfinished");
        return value;
    }

    /**
     * Lowest precedence, left to right: 10-2+3 is (10-2)+3 = 11.
     */
    private BigDecimal sum(List<String> t) {
        BigDecimal value = product(t);
        while (pos < t.size() && (t.get(pos).equals("+") || t.get(pos).equals("-"))) {
            String op = t.get(pos++);
            BigDecimal right = product(t);
            value = op.equals("+") ? value.add(right) : value.subtract(right);
        }
        return value;
    }

    private BigDecimal product(List<String> t) {
        BigDecimal value = power(t);
        // ×, ÷ and mod bind tighter than + and -. Division keeps 20 places, half up. Division and
        // remainder by zero throw ArithmeticException. The sign of a remainder follows the
        // dividend, so -7 mod 3 is -1.
        while (pos < t.size() && (t.get(pos).equals("×") || t.get(pos).equals("÷") || t.get(pos).equals("mod"))) {
            String op = t.get(pos++);
            BigDecimal right = power(t);
            if (op.equals("×")) {
                value = value.multiply(right);
            } else if (op.equals("÷")) {
                value = value.divide(right, 20, RoundingMode.HALF_UP);
            } else {
                value = value.remainder(right);
            }
        }
        return value;
    }

    /**
     * Right-associative through recursion: 2^3^2 is 2^9 = 512. Whole exponents from 0 to 999 use
     * exact pow. Other exponents go through double Math.pow, and a NaN or infinite result, such as
     * a negative base with a fractional exponent, throws in real.
     */
    private BigDecimal power(List<String> t) {
        BigDecimal base = postfix(t);
        if (pos < t.size() && t.get(pos).equals("^")) {
            pos++;
            BigDecimal exponent = power(t);
            if (exponent.signum() >= 0 && exponent.stripTrailingZeros().scale() <= 0 && exponent.compareTo(BigDecimal.valueOf(999)) <= 0) {
                return base.pow(exponent.intValue());
            }
            return real(Math.pow(base.doubleValue(), exponent.doubleValue()));
        }
        return base;
    }

    /**
     * Postfix keys apply left to right to the value just parsed: 3!x2 is 36. % divides exactly by
     * 100, so 50% is 0.5.
     */
    private BigDecimal postfix(List<String> t) {
        BigDecimal value = primary(t);
        while (pos < t.size() && POSTFIX.contains(t.get(pos))) {
            switch (t.get(pos++)) {
                case "!": value = factorial(value); break;
                case "x2": value = value.pow(2); break;
                case "x3": value = value.pow(3); break;
                default: value = value.divide(BigDecimal.valueOf(100));
            }
        }
        return value;
    }

    /**
     * The unary "−" negates the next value together with its postfix keys, so −2^2 is (−2)^2 = 4
     * and −3! is −6. A number ending in a point, such as "12.", is read as 12.0.
     */
    private BigDecimal primary(List<String> t) {
        if (pos >= t.size()) throw new ArithmeticException("unfinished");
        String token = t.get(pos++);
        if (token.equals("−")) return postfix(t).negate();
        if (isNumber(token)) return new BigDecimal(token.endsWith(".") ? token + "0" : token);
        // π and e carry only double precision.
        if (token.equals("π")) return BigDecimal.valueOf(Math.PI);
        if (token.equals("e")) return BigDecimal.valueOf(Math.E);
        if (token.equals("(") || FUNCTIONS.contains(token)) {
            BigDecimal inner = sum(t);
            if (pos >= t.size() || !t.get(pos).equals(")")) throw new ArithmeticException("unfinished");
            pos++;
            // Function arguments are converted to double before the function is applied.
            return token.equals("(") ? inner : function(token, inner.doubleValue());
        }
        throw new ArithmeticException("unexpected " + token);
    }

    /**
     * sin, cos, tan and cot read x in degrees or radians according to the flag. In degrees,
     * sin(30) gives a double just under 0.5, which format rounds to 0.5.
     */
    private BigDecimal function(String name, double x) {
        double angle = useDegrees ? Math.toRadians(x) : x;
        switch (name) {
            case "sin": return real(Math.sin(angle));
            case "cos": return real(Math.cos(angle));
            case "tan":
                // In degrees, tan of an odd multiple of 90 throws: 270 % 180 is 90, and -90 % 180
                // is -90.
                if (useDegrees && Math.abs(x % 180) == 90) throw new ArithmeticException("tan");
                return real(Math.tan(angle));
            case "cot":
                // cot throws at multiples of 180 in degrees, and only at 0 in radians.
                if (useDegrees ? x % 180 == 0 : x == 0) throw new ArithmeticException("cot");
                // cot is exactly 0 at odd multiples of 90 degrees, rather than the small double
                // from 1/tan.
                if (useDegrees && Math.abs(x % 180) == 90) return BigDecimal.ZERO;
                return real(1 / Math.tan(angle));
            // Inverse results come back in degrees or radians through unit; asin or acos of |x| >
            // 1 gives NaN, which real rejects.
            case "sin-1": return unit(Math.asin(x));
            case "cos-1": return unit(Math.acos(x));
            case "tan-1": return unit(Math.atan(x));
            // cot-1 returns values in (0, π): 0 maps to π/2, and negative x is shifted by π, so
            // cot-1(-1) is 135 in degrees.
            case "cot-1": return unit(x == 0 ? Math.PI / 2 : Math.atan(1 / x) + (x < 0 ? Math.PI : 0));
            // Zero and negative arguments become NaN so that real rejects them.
            case "lg": return real(x > 0 ? Math.log10(x) : Double.NaN);
            case "ln": return real(x > 0 ? Math.log(x) : Double.NaN);
            case "3√": return real(Math.cbrt(x));
            // Covers both "√" and "2√".
            default: return real(Math.sqrt(x));
        }
    }

    private BigDecimal unit(double radiansValue) {
        return real(useDegrees ? Math.toDegrees(radiansValue) : radiansValue);
    }

    /**
     * NaN and infinity become ArithmeticException, which equal shows as ERROR and report ignores.
     * Finite values are rounded to 16 significant digits.
     */
    private static BigDecimal real(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) throw new ArithmeticException("domain");
        return new BigDecimal(value, MathContext.DECIMAL64);
    }

    private static BigDecimal factorial(BigDecimal n) {
        // Only whole numbers from 0 to 170 pass: 5! is 120, and 0! is 1 because the loop does not
        // run; 3.5! and 171! throw.
        if (n.signum() < 0 || n.stripTrailingZeros().scale() > 0 || n.compareTo(BigDecimal.valueOf(170)) > 0) {
            throw new ArithmeticException("factorial");
        }
        BigInteger result = BigInteger.ONE;
        for (int i = 2; i <= n.intValue(); i++) result = result.multiply(BigInteger.valueOf(i));
        return new BigDecimal(result);
    }
}
