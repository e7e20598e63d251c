/*
 * Stand-in for the maker's calculator emulator: the home screen of the plain stand-in calculator
 * (an entry line, the entries and their results, a tiny expression evaluator) and its drawing.
 */
package com.ti.et.standin.emulator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.VPos;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

final class CalculatorScreen {

	/** What a key types on the entry line */
	private static final Map<String, String> TOKENS = new HashMap<>();
	static {
		for ( int i = 0; i <= 9; i++ ) {
			TOKENS.put( String.valueOf( i ), String.valueOf( i ) );
		}
		String[][] tokens = { { "decimal", "." }, { "plus", "+" }, { "minus", "-" }, { "multiply", "*" }, { "divide", "/" },
				{ "power", "^" }, { "lparen", "(" }, { "rparen", ")" }, { "comma", "," }, { "negative", "\u207B" },
				{ "square", "\u00B2" }, { "inverse", "\u207B\u00B9" }, { "sin", "sin(" }, { "cos", "cos(" },
				{ "tan", "tan(" }, { "log", "log(" }, { "ln", "ln(" } };
		for ( String[] token : tokens ) {
			TOKENS.put( token[0], token[1] );
		}
	}
	/** Tokens that continue the last answer when they start an entry */
	private static final List<String> ANS_OPERATORS = Arrays.asList( "+", "-", "*", "/", "^", "\u00B2", "\u207B\u00B9" );

	private final List<String> entry = new ArrayList<>();
	/** Entries and results, one after the other */
	private final List<String> history = new ArrayList<>();
	private String ans = "0";
	private boolean second;
	private boolean alpha;

	/** Applies one key of the keypad to the home screen. */
	synchronized void press( String key ) {
		boolean modifier = key.equals( "second" ) || key.equals( "alpha" );
		second = key.equals( "second" ) && !second;
		alpha = key.equals( "alpha" ) && !alpha;
		if ( modifier ) {
			return;
		}
		String token = TOKENS.get( key );
		if ( token != null ) {
			if ( entry.isEmpty() && ANS_OPERATORS.contains( token ) ) {
				entry.add( "Ans" );
			}
			entry.add( token );
		}
		else if ( key.equals( "del" ) && !entry.isEmpty() ) {
			entry.remove( entry.size() - 1 );
		}
		else if ( key.equals( "clear" ) ) {
			if ( entry.isEmpty() ) {
				history.clear();
			}
			entry.clear();
		}
		else if ( key.equals( "enter" ) && !entry.isEmpty() ) {
			String expression = String.join( "", entry );
			String answer = ans.startsWith( "-" ) ? "\u207B" + ans.substring( 1 ) : ans;
			String result = calculate( expression.replace( "Ans", "(" + answer + ")" ) );
			history.add( expression );
			history.add( result );
			if ( !result.startsWith( "ERR:" ) ) {
				ans = result;
			}
			entry.clear();
		}
	}

	synchronized boolean isSecond() {
		return second;
	}

	synchronized boolean isAlpha() {
		return alpha;
	}

	synchronized void reset() {
		entry.clear();
		history.clear();
		ans = "0";
		second = false;
		alpha = false;
	}

	/** The screen as text: the last answer, the entry tokens, then the history, one a line. */
	synchronized String save() {
		StringBuilder sb = new StringBuilder( ans ).append( '\n' ).append( String.join( "\t", entry ) );
		for ( String line : history ) {
			sb.append( '\n' ).append( line );
		}
		return sb.toString();
	}

	synchronized void restore( String text ) {
		reset();
		String[] lines = text.split( "\n", -1 );
		ans = lines[0];
		if ( lines.length > 1 && !lines[1].isEmpty() ) {
			entry.addAll( Arrays.asList( lines[1].split( "\t" ) ) );
		}
		history.addAll( Arrays.asList( lines ).subList( Math.min( 2, lines.length ), lines.length ) );
	}

	/** Draws the last rows of the screen: entries on the left, results on the right, then the entry line. */
	synchronized void draw( GraphicsContext g, double x, double y, double width, double height, int rows ) {
		g.setFill( Color.WHITE );
		g.fillRect( x, y, width, height );
		double rowHeight = height / rows;
		g.setFont( Font.font( "Monospaced", rowHeight * 0.8 ) );
		g.setTextBaseline( VPos.CENTER );
		g.setFill( Color.BLACK );
		int columns = Math.max( 1, (int) ( width / ( rowHeight * 0.8 * 0.6 ) ) );

		List<String[]> lines = new ArrayList<>();
		for ( int i = 0; i < history.size(); i++ ) {
			for ( String part : wrap( history.get( i ), columns ) ) {
				lines.add( new String[] { part, i % 2 == 0 ? "left" : "right" } );
			}
		}
		String cursor = second ? "\u2191" : alpha ? "A" : "_";
		for ( String part : wrap( String.join( "", entry ) + cursor, columns ) ) {
			lines.add( new String[] { part, "left" } );
		}
		List<String[]> shown = lines.subList( Math.max( 0, lines.size() - rows ), lines.size() );
		for ( int row = 0; row < shown.size(); row++ ) {
			boolean right = shown.get( row )[1].equals( "right" );
			g.setTextAlign( right ? TextAlignment.RIGHT : TextAlignment.LEFT );
			g.fillText( shown.get( row )[0], right ? x + width - 2 : x + 2, y + ( row + 0.5 ) * rowHeight );
		}
	}

	private static List<String> wrap( String text, int columns ) {
		List<String> parts = new ArrayList<>();
		for ( int i = 0; i < text.length() || i == 0; i += columns ) {
			parts.add( text.substring( i, Math.min( text.length(), i + columns ) ) );
		}
		return parts;
	}

	/** Evaluates an expression of the entry line; returns the result or the error text. */
	static String calculate( String expression ) {
		Parser parser = new Parser( expression );
		try {
			double value = parser.sum();
			if ( parser.pos < expression.length() ) {
				return "ERR:SYNTAX";
			}
			if ( Double.isNaN( value ) ) {
				return "ERR:DOMAIN";
			}
			if ( Double.isInfinite( value ) ) {
				return "ERR:OVERFLOW";
			}
			BigDecimal result = new BigDecimal( value ).round( new MathContext( 10 ) ).stripTrailingZeros();
			boolean scientific = result.signum() != 0 && ( result.abs().compareTo( BigDecimal.valueOf( 1e10 ) ) >= 0
					|| result.abs().compareTo( BigDecimal.valueOf( 1e-3 ) ) < 0 );
			return scientific ? result.toString().replace( "E+", "E" ) : result.toPlainString();
		}
		catch ( ArithmeticException e ) {
			return "ERR:DIVIDE BY 0";
		}
		catch ( IllegalArgumentException e ) {
			return "ERR:SYNTAX";
		}
	}

	/** Recursive descent over the entry line; closing parentheses at its end may be left out. */
	private static final class Parser {
		private final String text;
		private int pos;

		Parser( String text ) {
			this.text = text;
		}

		private boolean take( String token ) {
			if ( text.startsWith( token, pos ) ) {
				pos += token.length();
				return true;
			}
			return false;
		}

		double sum() {
			double value = product();
			while ( true ) {
				if ( take( "+" ) ) {
					value += product();
				}
				else if ( take( "-" ) ) {
					value -= product();
				}
				else {
					return value;
				}
			}
		}

		double product() {
			double value = negation();
			while ( true ) {
				if ( take( "*" ) ) {
					value *= negation();
				}
				else if ( take( "/" ) ) {
					double divisor = negation();
					if ( divisor == 0 ) {
						throw new ArithmeticException( "divide by 0" );
					}
					value /= divisor;
				}
				else {
					return value;
				}
			}
		}

		double negation() {
			if ( take( "\u207B" ) ) {
				return -negation();
			}
			double value = postfix();
			return take( "^" ) ? Math.pow( value, negation() ) : value;
		}

		double postfix() {
			double value = primary();
			while ( true ) {
				if ( take( "\u00B2" ) ) {
					value *= value;
				}
				else if ( take( "\u207B\u00B9" ) ) {
					if ( value == 0 ) {
						throw new ArithmeticException( "divide by 0" );
					}
					value = 1 / value;
				}
				else {
					return value;
				}
			}
		}

		double primary() {
			String[] functions = { "sin(", "cos(", "tan(", "log(", "ln(", "(" };
			for ( String function : functions ) {
				if ( take( function ) ) {
					double value = sum();
					if ( !take( ")" ) && pos < text.length() ) {
						throw new IllegalArgumentException( "syntax" );
					}
					switch ( function ) {
						case "sin(": return Math.sin( value );
						case "cos(": return Math.cos( value );
						case "tan(": return Math.tan( value );
						case "log(": return Math.log10( value );
						case "ln(": return Math.log( value );
						default: return value;
					}
				}
			}
			int start = pos;
			while ( pos < text.length() && ( Character.isDigit( text.charAt( pos ) ) || text.charAt( pos ) == '.' ) ) {
				pos++;
			}
			if ( text.startsWith( "E", pos ) && pos > start ) {
				pos++;
				take( "-" );
				while ( pos < text.length() && Character.isDigit( text.charAt( pos ) ) ) {
					pos++;
				}
			}
			// NumberFormatException is an IllegalArgumentException: a syntax error
			return Double.parseDouble( text.substring( start, pos ) );
		}
	}
}
