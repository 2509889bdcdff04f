/*
 * Converts text or bytes to and from Base64 with the JDK's MIME encoder and decoder. The encode
 * paths turn their input into bytes (UTF-8 for strings), encode them through encodeBytes, then
 * strip the line breaks the MIME encoder puts in, so the result is one line. The decode paths take
 * the string's UTF-8 bytes and run the MIME decoder, which skips characters outside the Base64
 * alphabet, so wrapped input decodes as well. The result comes back as bytes, as a stream or as a
 * String. encode and decode wrap any failure in a RuntimeException, and main gives command-line
 * access to both.
 */
package blackboard.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import java.util.Base64;

/**
 * Base64 helpers built on the JDK's MIME Base64 encoder and decoder.
 */
public class Base64Codec
{
  /**
   * Changed by setMaxBufSize and put back to DEFAULT_MAX_BUF_SIZE (4096) by resetMaxBufSize.
   */
  private static int _intMaxBufSize = 4 * 1024;

  private static final int DEFAULT_MAX_BUF_SIZE = 4 * 1024;

  public static String encode( String __strToEncode )
  {
    String strOut = null;

    try
    {
      // getBytes("UTF-8") declares a checked exception, which is why the block catches Exception;
      // a null argument ends up as a RuntimeException wrapping a NullPointerException.
      strOut = encodeBytes( __strToEncode.getBytes( "UTF-8" ) );
      // The MIME encoder wraps its output into lines. Removing all three line-ending forms leaves a
      // single unbroken line.
      strOut = TextFormat.replace( strOut, "\r\n", "" );
      strOut = TextFormat.replace( strOut, "\n", "" );
      strOut = TextFormat.replace( strOut, "\r", "" );
    } catch ( Exception e )
    {
      throw( new RuntimeException( e ) );
    }

    return strOut;
  } // encode()
  
  public static String encode( byte[] __bytesToEncode )
  {
	    String strOut = null;

	    try
	    {
	      strOut = encodeBytes( __bytesToEncode );
	      // For example, 60 input bytes encode to 80 characters, which the MIME encoder splits as
	      // 76, CRLF, 4; stripping the breaks joins them back into 80.
	      strOut = TextFormat.replace( strOut, "\r\n", "" );
	      strOut = TextFormat.replace( strOut, "\n", "" );
	      strOut = TextFormat.replace( strOut, "\r", "" );
	    } catch ( Exception e )
	    {
	      throw( new RuntimeException( e ) );
	    }

	    return strOut;
	  } // encode()
	 
  public static String decode( String __strToDecode )
  {
    String strOut = null;

    try
    {
      // The String(byte[]) constructor decodes the bytes with the platform's default charset.
      strOut = new String( decodeString( __strToDecode ) );
    } catch ( Exception e )
    {
      throw( new RuntimeException( e ) );
    }

    return strOut;
  } // decode()

  private static String encodeBytes( byte[] __byteArray )
      throws Exception
  {
    String str = null;

    // An empty array encodes to an empty string.
    str = Base64.getMimeEncoder().encodeToString( __byteArray );

    return str;
  } // encodeBytes()
  
  public static byte[] decodeString( String __strToDecode )
      throws Exception
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(
        __strToDecode.getBytes( "UTF-8" ) );

    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    // Illegal Base64, such as misplaced padding, makes the decoder throw IllegalArgumentException.
    bos.write( Base64.getMimeDecoder().decode( bis.readAllBytes() ) );

    return bos.toByteArray();
  }

  public static InputStream decodeStringToInputStream( String __strToDecode )
      throws Exception
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(
        __strToDecode.getBytes( "UTF-8" ) );

    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    bos.write( Base64.getMimeDecoder().decode( bis.readAllBytes() ) );

    // The caller gets a new in-memory stream positioned at the first decoded byte.
    return new ByteArrayInputStream( bos.toByteArray() );
  } // decodeStringToInputStream()

  public static void setMaxBufSize( int __intNew )
  {
    _intMaxBufSize = __intNew;
  } // setMaxBufSize()

  public static void resetMaxBufSize()
  {
    _intMaxBufSize = DEFAULT_MAX_BUF_SIZE;
  } // resetMaxBufSize()

  private static void usage()
  {
    System.out.println( "Usage: Base64Code -decode | -encode String" );
  } // usage()

  public static void main( String[] args )
  {
    // With fewer than two arguments the usage line is printed and the JVM exits with status 0; a
    // first argument other than -decode or -encode (in any case) does nothing.
    if ( args.length < 2 )
    {
      Base64Codec.usage();
      System.exit( 0 );
    }

    if ( "-decode".equalsIgnoreCase( args[0] ) )
    {
      try
      {
        System.out.println( "Decoding..." );
        System.out.println( new String( decode( args[1] ) ) );
      } catch ( Exception e )
      {
        System.out.println( "An error occurred: " + e );
        e.printStackTrace();
      }
    } else if ( "-encode".equalsIgnoreCase( args[0] ) )
    {
      try
      {
        System.out.println( "Encoding..." );
        System.out.println( encode( args[1] ) );
      } catch ( Exception e )
      {
        System.out.println( "An error occurred: " + e );
        e.printStackTrace();
      }
    }
  } // main()
}
