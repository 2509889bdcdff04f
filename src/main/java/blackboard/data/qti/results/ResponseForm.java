package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.item.Render;
import blackboard.data.qti.asi.item.Response.Cardinality;
import blackboard.data.qti.asi.item.Response.Timing;
import blackboard.data.qti.asi.item.Response.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the QTI Result responseForm element.
 *
 */
public class ResponseForm
{
  /**
   * Returns the cardinality of the responses.
   *
   * @return The cardinality.
   */
  public Cardinality getCardinality()
  {
    return(_cardinality);
  }

  /**
   * Returns the cardinality as a string.
   *
   * @return The cardinality as a String.
   */
  public String getCardinalityAsString()
  {
    // This relies on _cardinality being non-null. The field starts at Cardinality.DEFAULT and
    // setCardinality refuses null, but setCardinalityAsString skips that check.
    return(_cardinality.toFieldName());
  }

  /**
   * Sets the cardinality.
   *
   * @param cardinality The cardinality.
   * @throws IllegalArgumentException if cardinality is null.
   */
  public void setCardinality(Cardinality cardinality)
    throws IllegalArgumentException
  {
    if(null == cardinality)
    {
      throw new IllegalArgumentException("The cardinality attribute may not " +
                                          "be null.");
    }
    _cardinality = cardinality;
  }

  /**
   * Sets the value of cardinality using a string.
   *
   * @param cardinality The cardinality as a String.
   */
  public void setCardinalityAsString(String cardinality)
  {
    // The enum types here are nested in blackboard.data.qti.asi.item.Response, not in the Response
    // class of this package. The "$" in the name is how Class.forName names a nested class. Input
    // is trimmed, and null throws NullPointerException.
    _cardinality = (Cardinality)BbEnum.fromFieldName(cardinality.trim(),cardinalityClass == null ? (cardinalityClass = loadClass("blackboard.data.qti.asi.item.Response$Cardinality")) : cardinalityClass);
  }

  /**
   * Returns the timing of the responses.
   *
   * @return The timing.
   */
  public Timing getTiming()
  {
    return(_timing);
  }

  /**
   * Returns the timing as a string.
   *
   * @return The timing as a String.
   */
  public String getTimingAsString()
  {
    // This has the same non-null basis as getCardinalityAsString.
    return(_timing.toFieldName());
  }

  /**
   * Sets the timing.
   *
   * @param timing The timing.
   * @throws IllegalArgumentException if timing is null.
   */
  public void setTiming(Timing timing)
    throws IllegalArgumentException
  {
    if(null == timing)
    {
      throw new IllegalArgumentException("The timing attribute may not " +
                                          "be null.");
    }
    _timing = timing;
  }

  /**
   * Sets the value of timing using a string.
   *
   * @param timing The timing as a String.
   */
  public void setTimingAsString(String timing)
  {
    // Trimmed like cardinality. The Timing class is cached in timingClass after its first lookup.
    _timing = (Timing)BbEnum.fromFieldName(timing.trim(),timingClass == null ? (timingClass = loadClass("blackboard.data.qti.asi.item.Response$Timing")) : timingClass);
  }

  /**
   * Returns the responseForm type.
   *
   * @return The responseForm type.
   */
  public Type getResponseType()
  {
    return(_responseType);
  }

  /**
   * Returns the responseType as a string.
   *
   * @return The responseType as a String.
   */
  public String getResponseTypeAsString()
  {
    // This has the same non-null basis as getCardinalityAsString.
    return(_responseType.toFieldName());
  }

  /**
   * Sets the responseForm type.
   *
   * @param responseType The responseForm type.
   * @throws IllegalArgumentException if responseType is null.
   */
  public void setResponseType(Type responseType)
    throws IllegalArgumentException
  {
    if(null == responseType)
    {
      throw new IllegalArgumentException("The responseType attribute may not " +
                                          "be null.");
    }
    _responseType = responseType;
  }

  /**
   * Sets the value of responseType using a string.
   *
   * @param responseType The responseType as a String.
   */
  public void setResponseTypeAsString(String responseType)
  {
    // Trimmed like cardinality. The Type class is cached in responseTypeClass after its first
    // lookup.
    _responseType = (Type)BbEnum.fromFieldName(responseType.trim(),responseTypeClass == null ? (responseTypeClass = loadClass("blackboard.data.qti.asi.item.Response$Type")) : responseTypeClass);
  }
  
  /**
   * Returns the render type.
   *
   * @return The render type.
   */
  public Render.Type getRenderType()
  {
    return(_renderType);
  }

  /**
   * Returns the renderType as a string.
   *
   * @return The renderType as a String.
   */
  public String getRenderTypeAsString()
  {
    // This has the same non-null basis as getCardinalityAsString.
    return(_renderType.toFieldName());
  }

  /**
   * Sets the render type.
   *
   * @param renderType The render type.
   * @throws IllegalArgumentException if renderType is null.
   */
  public void setRenderType(Render.Type renderType)
    throws IllegalArgumentException
  {
    if(null == renderType)
    {
      throw new IllegalArgumentException("The type attribute may not " +
                                          "be null.");
    }
    _renderType = renderType;
  }
  
  /**
   * Sets the value of renderType using a string.
   *
   * @param renderType The renderType as a String.
   */
  public void setRenderTypeAsString(String renderType)
  {
    // Render$Type names the Type nested in Render. Input is trimmed, and null throws
    // NullPointerException.
    _renderType = (Render.Type)BbEnum.fromFieldName(renderType.trim(),renderTypeClass == null ? (renderTypeClass = loadClass("blackboard.data.qti.asi.item.Render$Type")) : renderTypeClass);
  }
  
  /**
   * Adds a correct response to the list at the specfieid index.
   * Note the position of prior elements are shifted.
   *
   * @param index The index of the insertion.
   * @param correctResponse The correct response.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public void addCorrectResponse(int index, CorrectResponse correctResponse)
  {
    // Valid indexes run from 0 to getCorrectResponseCount() inclusive.
    _correctResponses.add(index,correctResponse);
  }
  
  /**
   * Adds a correct response to the list.
   *
   * @param correctResponse The correct response.
   */
  public void addCorrectResponse(CorrectResponse correctResponse)
  {
    _correctResponses.add(correctResponse);
  }
  
  /**
   * Gets the correct response located at the specified position in this list.
   *
   * @param index The index to return response from.
   * @return The correct response.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public CorrectResponse getCorrectResponse(int index)
  {
    // The list is raw, so the cast restores the type. Only CorrectResponse values are added
    // through this class.
    return((CorrectResponse) _correctResponses.get(index));
  }
  
  /**
   * Replaces the correct response at the specified position in this list with
   *  the specified correct response.
   *
   * @param index The index of the element to replace.
   * @param correctResponse The correct response to be stored at the specified position.
   * @return The correct response previously at the specified position.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public CorrectResponse setCorrectResponse(int index, CorrectResponse correctResponse)
  {
    return((CorrectResponse) _correctResponses.set(index,correctResponse));
  }
  
  /**
   * Removes the correct response located at the specified position in this list. All subsequent elements are
   * shifted down by one position.
   *
   * @param index The index of the response to remove.
   * @return The CorrectResponse.
   * @exception IndexOutOfBoundsException if index is invalid.
   */
  public CorrectResponse removeCorrectResponse(int index)
  {
    return((CorrectResponse) _correctResponses.remove(index));
  }
  
  /**
   * Returns the number of correct response elements.
   *
   * @return The correct response count.
   */
  public int getCorrectResponseCount()
  {
    return(_correctResponses.size());
  }
  
  /**
   * Return an array of the correct response elements.
   *
   * @return The array of correct response elements.
   */
  public CorrectResponse[] getCorrectResponses()
  {
    CorrectResponse[] responses = new CorrectResponse[getCorrectResponseCount()];

    // The array is sized to the count, so toArray fills and returns it. The caller gets a new
    // array each call.
    return((CorrectResponse[])_correctResponses.toArray(responses));
  }
  
  /**
   * Sets the correct response list.
   *
   * @param correctResponses The correctResponses list.
   */
  public void setCorrectResponses( CorrectResponse[] correctResponses )
  {
    // The list is cleared before adding, so a null array throws NullPointerException after the old
    // entries are gone.
    _correctResponses.clear();
    _correctResponses.addAll(Arrays.asList(correctResponses));
  }
  
  /**
   * Sets the response form extension.
   *
   * @param extension The response form extension.
   */
  public void setExtension( ExtensionResponseForm extension )
  {
    _extension = extension;
  }

  /**
   * Returns the response form extension.
   *
   * @return The response form extension.
   */
  public ExtensionResponseForm getExtension()
  {
    return(_extension);
  }

  /**
   * Constructor.
   */
  public ResponseForm()
  {
    // Field initializers run before this body, so the list replaces the null initializer and
    // starts empty.
    _correctResponses = new ArrayList();
  }

  /**
   * Each enum field starts at its type's DEFAULT, so the AsString getters work on a new
   * ResponseForm.
   */
  private Cardinality _cardinality = Cardinality.DEFAULT;
  private Timing _timing = Timing.DEFAULT;
  private Type _responseType = Type.DEFAULT;
  private Render.Type _renderType = Render.Type.DEFAULT;
  private List _correctResponses = null;
  private ExtensionResponseForm _extension = null;
  
  /**
   * There is one cache per enum type. Each is null until its first lookup and is not synchronized.
   */
  static Class cardinalityClass;
  static Class timingClass;
  static Class responseTypeClass;
  static Class renderTypeClass;
  
 /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   * 
   * @param c The class name.
   * @return The class.
   */
  static Class loadClass(String c)
  {
    try
    {
      return (Class.forName(c));
    } catch (ClassNotFoundException cnfe)
    {
      // The checked exception becomes an unchecked error so the inline lookups need no throws
      // clause. Only the message is kept, not the cause.
      throw (new NoClassDefFoundError(cnfe.getMessage()));
    }
  }
}
