/**
 * Makes the extra-data object of a sequence or element in place of its stored string.
 */
public interface DataFactory {
    Object create();
}
