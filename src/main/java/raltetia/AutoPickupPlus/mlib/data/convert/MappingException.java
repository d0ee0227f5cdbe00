package raltetia.AutoPickupPlus.mlib.data.convert;

/**
 * A value could not be mapped between its Java form and its stored form.
 */
public class MappingException extends RuntimeException {

  public MappingException(String message) {
    super(message);
  }

  public MappingException(String message, Throwable cause) {
    super(message, cause);
  }
}
