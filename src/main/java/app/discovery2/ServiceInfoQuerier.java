/*
 * Resolves one service instance over mDNS: as a JmDNS resolver task it asks for the instance's SRV
 * and TXT records and, once a server host name is known, for that host's A and AAAA addresses. The
 * constructor binds the ServiceInfoImpl to the JmDNS instance and registers it as a listener for
 * records of any type on its qualified name, so replies are routed into it. addQuestions and
 * addAnswers use the same names and types and stop adding anything once the info reports data.
 * cancel drops the listener unless the info is persistent.
 */
package app.discovery2;

import java.io.IOException;

import javax.jmdns.impl.DNSEntry;
import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSQuestion;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceInfoImpl;
import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSRecordType;
import javax.jmdns.impl.tasks.resolver.DNSResolverTask;

public class ServiceInfoQuerier extends DNSResolverTask {

    /**
     * Target of the resolution: it is both the listener fed by incoming records and the source of
     * the hasData() check that ends querying.
     */
    private final ServiceInfoImpl info;

    public ServiceInfoQuerier(JmDNSImpl dns, ServiceInfoImpl info) {
        super(dns);

        this.info = info;
        info.setDns(getDns());
        // The listener is registered in the constructor, before the task can send anything, and
        // uses a TYPE_ANY question so every record for the qualified name reaches info, not only
        // the types asked for.
        getDns().addListener(this.info, DNSQuestion.newQuestion(this.info.getQualifiedName(), DNSRecordType.TYPE_ANY, DNSRecordClass.CLASS_IN, false));
    }

    @Override
    public boolean cancel() {
        boolean result = super.cancel();
        // A persistent info stays registered after the task ends, so later record changes still
        // update it.
        if (!info.isPersistent()) {
            getDns().removeListener(this.info);
        }
        return result;
    }

    @Override
    public String getName() {
        return "ServiceInfoResolver(" + (getDns() != null ? getDns().getName() : "") + ")";
    }

    @Override
    protected DNSOutgoing addAnswers(DNSOutgoing out) throws IOException {
        // While hasData() is true, no answers are added and out is returned unchanged;
        // addQuestions follows the same rule.
        if (!info.hasData()) {
            long now = System.currentTimeMillis();
            DNSRecord srvRecord = (DNSRecord) getDns().getCache().getDNSEntry(info.getQualifiedName(), DNSRecordType.TYPE_SRV, DNSRecordClass.CLASS_IN);
            // Cached records for the queried names go out as known answers, and one timestamp is
            // shared by every addAnswer call in this pass.
            out = addAnswer(out, srvRecord, now);

            DNSRecord serviceInfoRecord = (DNSRecord) getDns().getCache().getDNSEntry(info.getQualifiedName(), DNSRecordType.TYPE_TXT, DNSRecordClass.CLASS_IN);
            out = addAnswer(out, serviceInfoRecord, now);
            // An empty server name means no host is known yet, so address lookups wait until one
            // is.
            if (info.getServer().length() > 0) {
                for (DNSEntry addressEntry : getDns().getCache().getDNSEntryList(info.getServer(), DNSRecordType.TYPE_A, DNSRecordClass.CLASS_IN)) {
                    out = addAnswer(out, (DNSRecord) addressEntry, now);
                }

                for (DNSEntry addressEntry : getDns().getCache().getDNSEntryList(info.getServer(), DNSRecordType.TYPE_AAAA, DNSRecordClass.CLASS_IN)) {
                    out = addAnswer(out, (DNSRecord) addressEntry, now);
                }
            }
        }
        return out;
    }

    @Override
    protected DNSOutgoing addQuestions(DNSOutgoing out) throws IOException {
        if (!info.hasData()) {
            // Names and types match addAnswers, so each question can carry the cached records for
            // it.
            out = addQuestion(out, DNSQuestion.newQuestion(info.getQualifiedName(), DNSRecordType.TYPE_SRV, DNSRecordClass.CLASS_IN, false));
            out = addQuestion(out, DNSQuestion.newQuestion(info.getQualifiedName(), DNSRecordType.TYPE_TXT, DNSRecordClass.CLASS_IN, false));
            if (info.getServer().length() > 0) {
                out = addQuestion(out, DNSQuestion.newQuestion(info.getServer(), DNSRecordType.TYPE_A, DNSRecordClass.CLASS_IN, false));
                out = addQuestion(out, DNSQuestion.newQuestion(info.getServer(), DNSRecordType.TYPE_AAAA, DNSRecordClass.CLASS_IN, false));
            }
        }
        return out;
    }

    @Override
    protected String description() {
        return "querying service info: " + (this.info != null ? this.info.getQualifiedName() : "null");
    }
}
