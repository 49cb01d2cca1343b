/*
 * Stand-in for the task contract of the task servers of the outside framework manit.
 */
package manit.rte;

public interface Task
{
	Result execute(Object param);
}
