package app.discovery2;

import java.io.IOException;

import app.discovery.ServiceEntry;

import app.dns.DnsMessage;
import app.dns.DnsQuestion;
import app.dns.DnsRecord;
import app.dns.JmDnsImpl;

import app.label.RecordClass;
import app.label.RecordType;

/**
 * Asks for the PTR records of the name given at construction. Known answers list every locally
 * registered service, not only those under that name.
 */
public class ServiceQuerier extends ResolverTask {

    private final String serviceName;

    public ServiceQuerier(JmDnsImpl dns, String name) {
        super(dns);

        this.serviceName = name;
    }

    @Override
    public String getName() {
        return "ServiceResolver(" + (getDns() != null ? getDns().getName() : "") + ")";
    }

    @Override
    protected DnsMessage fillAnswers(DnsMessage out) throws IOException {
        // One timestamp for all answers, so each record is judged against the same instant.
        long now = System.currentTimeMillis();
        // one pointer record per registered service
        for (ServiceEntry info : getDns().getServices().values()) {
            out = addAnswer(out, new DnsRecord.Pointer(info.getQualifiedName(), RecordClass.CLASS_IN, false, 3600, info.getAlias()), now);
        }
        return out;
    }

    @Override
    protected DnsMessage fillQuestions(DnsMessage out) throws IOException {
        // A single PTR question; it does not depend on any registered service.
        return addQuestion(out, DnsQuestion.newQuestion(this.serviceName, RecordType.TYPE_PTR, RecordClass.CLASS_IN, false));
    }

    @Override
    protected String getDescription() {
        return "querying service";
    }
}
