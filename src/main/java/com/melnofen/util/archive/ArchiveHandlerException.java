package com.melnofen.util.archive;

/**
* Exception class for handling various types of exceptions when handling archives.
*/
class ArchiveHandlerException extends java.lang.Exception {


ArchiveHandlerException()
{
}


/**
* Constructor that accepts a detail message string.
*/
ArchiveHandlerException( String message )
{
	super( message );
}


} // class ArchiveHandlerException
