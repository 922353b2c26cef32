/*
 * Contract by which a player view fills in its own report values.
 */
package tv.fun.baseplayer.report;

public interface IPlayerReport {
    void setReportVaule();
    
}
