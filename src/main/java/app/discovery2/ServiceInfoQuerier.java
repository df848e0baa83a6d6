package app.discovery2;

import java.io.IOException;

import app.dns.DnsEntry;
import app.dns.DnsMessage;
import app.dns.DnsQuestion;
import app.dns.DnsRecord;
import app.dns.JmDnsImpl;
import app.dns.ServiceInfoImpl;
import app.label.RecordClass;
import app.label.RecordType;

/**
 * Resolves one service: asks for its SRV and TXT records, plus A and AAAA for its host once a
 * server name is known. Cached copies of the same records go out as known answers.
 */
public class ServiceInfoQuerier extends ResolverTask {

    private final ServiceInfoImpl info;

    public ServiceInfoQuerier(JmDnsImpl dns, ServiceInfoImpl info) {
        super(dns);

        this.info = info;
        info.setDns(getDns());
        // Registered at construction with a TYPE_ANY question on the qualified name, so replies
        // for that name reach info until cancel removes the listener.
        getDns().addListener(this.info, DnsQuestion.newQuestion(this.info.getQualifiedName(), RecordType.TYPE_ANY, RecordClass.CLASS_IN, false));
    }

    @Override
    public boolean cancel() {
        boolean result = super.cancel();
        // Persistent infos keep their listener after cancel and go on receiving updates.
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
    protected DnsMessage fillAnswers(DnsMessage out) throws IOException {
        // While isUnknown() is true, no answers are added and out is returned unchanged;
        // fillQuestions follows the same rule.
        if (!info.isUnknown()) {
            long now = System.currentTimeMillis();
            DnsRecord srvRecord = (DnsRecord) getDns().getCache().getDnsEntry(info.getQualifiedName(), RecordType.TYPE_SRV, RecordClass.CLASS_IN);
            out = addAnswer(out, srvRecord, now);

            DnsRecord serviceInfoRecord = (DnsRecord) getDns().getCache().getDnsEntry(info.getQualifiedName(), RecordType.TYPE_TXT, RecordClass.CLASS_IN);
            out = addAnswer(out, serviceInfoRecord, now);
            // Address records are keyed by the server name, so with an empty name only SRV and TXT
            // are covered.
            if (info.getServer().length() > 0) {
                for (DnsEntry addressEntry : getDns().getCache().getDnsEntryList(info.getServer(), RecordType.TYPE_A, RecordClass.CLASS_IN)) {
                    out = addAnswer(out, (DnsRecord) addressEntry, now);
                }

                for (DnsEntry addressEntry : getDns().getCache().getDnsEntryList(info.getServer(), RecordType.TYPE_AAAA, RecordClass.CLASS_IN)) {
                    out = addAnswer(out, (DnsRecord) addressEntry, now);
                }
            }
        }
        return out;
    }

    @Override
    protected DnsMessage fillQuestions(DnsMessage out) throws IOException {
        if (!info.isUnknown()) {
            // Names and types match fillAnswers, so each question can carry the cached records for
            // it.
            out = addQuestion(out, DnsQuestion.newQuestion(info.getQualifiedName(), RecordType.TYPE_SRV, RecordClass.CLASS_IN, false));
            out = addQuestion(out, DnsQuestion.newQuestion(info.getQualifiedName(), RecordType.TYPE_TXT, RecordClass.CLASS_IN, false));
            if (info.getServer().length() > 0) {
                out = addQuestion(out, DnsQuestion.newQuestion(info.getServer(), RecordType.TYPE_A, RecordClass.CLASS_IN, false));
                out = addQuestion(out, DnsQuestion.newQuestion(info.getServer(), RecordType.TYPE_AAAA, RecordClass.CLASS_IN, false));
            }
        }
        return out;
    }

    @Override
    protected String getDescription() {
        return "querying service info: " + (this.info != null ? this.info.getQualifiedName() : "null");
    }
}
