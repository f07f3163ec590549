// Stand-in for Brigadier's BuiltInExceptions: the reader, range and dispatcher errors, with English messages.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * This stub offers only the double, integer, bool, quote, escape and dispatcher errors used here;
 * Brigadier's class also has float and long range errors, literal and start-of-quote errors, the
 * dispatcher parse error and others, so calls to those do not compile against it.
 */
public class BuiltInExceptions {
	private static SimpleCommandExceptionType simple(String text) {
		return new SimpleCommandExceptionType(new LiteralMessage(text));
	}

	private static DynamicCommandExceptionType dynamic(String format) {
		return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a)));
	}

	private static Dynamic2CommandExceptionType dynamic2(String format) {
		return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(format, a, b)));
	}

	private static final Dynamic2CommandExceptionType DOUBLE_TOO_SMALL = dynamic2("Double must not be less than %2$s, found %1$s");
	private static final Dynamic2CommandExceptionType DOUBLE_TOO_BIG = dynamic2("Double must not be more than %2$s, found %1$s");
	private static final Dynamic2CommandExceptionType INTEGER_TOO_SMALL = dynamic2("Integer must not be less than %2$s, found %1$s");
	private static final Dynamic2CommandExceptionType INTEGER_TOO_BIG = dynamic2("Integer must not be more than %2$s, found %1$s");
	private static final SimpleCommandExceptionType EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
	private static final DynamicCommandExceptionType INVALID_ESCAPE = dynamic("Invalid escape sequence '%s' in quoted string");
	private static final DynamicCommandExceptionType INVALID_BOOL = dynamic("Invalid bool, expected true or false but found '%s'");
	private static final SimpleCommandExceptionType EXPECTED_BOOL = simple("Expected bool");
	private static final DynamicCommandExceptionType INVALID_INT = dynamic("Invalid integer '%s'");
	private static final SimpleCommandExceptionType EXPECTED_INT = simple("Expected integer");
	private static final DynamicCommandExceptionType INVALID_DOUBLE = dynamic("Invalid double '%s'");
	private static final SimpleCommandExceptionType EXPECTED_DOUBLE = simple("Expected double");
	private static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown command");
	private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
	private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

	public Dynamic2CommandExceptionType doubleTooLow() { return DOUBLE_TOO_SMALL; }
	public Dynamic2CommandExceptionType doubleTooHigh() { return DOUBLE_TOO_BIG; }
	public Dynamic2CommandExceptionType integerTooLow() { return INTEGER_TOO_SMALL; }
	public Dynamic2CommandExceptionType integerTooHigh() { return INTEGER_TOO_BIG; }
	public SimpleCommandExceptionType readerExpectedEndOfQuote() { return EXPECTED_END_OF_QUOTE; }
	public DynamicCommandExceptionType readerInvalidEscape() { return INVALID_ESCAPE; }
	public DynamicCommandExceptionType readerInvalidBool() { return INVALID_BOOL; }
	public SimpleCommandExceptionType readerExpectedBool() { return EXPECTED_BOOL; }
	public DynamicCommandExceptionType readerInvalidInt() { return INVALID_INT; }
	public SimpleCommandExceptionType readerExpectedInt() { return EXPECTED_INT; }
	public DynamicCommandExceptionType readerInvalidDouble() { return INVALID_DOUBLE; }
	public SimpleCommandExceptionType readerExpectedDouble() { return EXPECTED_DOUBLE; }
	public SimpleCommandExceptionType dispatcherUnknownCommand() { return UNKNOWN_COMMAND; }
	public SimpleCommandExceptionType dispatcherUnknownArgument() { return UNKNOWN_ARGUMENT; }
	public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return EXPECTED_SEPARATOR; }
}
