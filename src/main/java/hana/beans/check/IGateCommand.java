package hana.beans.check;

/**
 * Base of the command-code interfaces carried in socket headers.
 */
public interface IGateCommand {
}
